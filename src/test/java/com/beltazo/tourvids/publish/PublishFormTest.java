/*
 * Tests of the publish form. The first picks a tag from the backend's catalogue, extends the
 * description and chooses WeChat. It then logs in through the form and shares, and hands the
 * form's Intent to the main screen, which uploads the media. The second chooses a place through
 * the address search, playing AMap's reverse-geocoding answer directly into that screen. tagId and
 * find read the backend's state and the view tree for the assertions.
 */
package com.beltazo.tourvids.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.TourvidsMainActivity;
import com.beltazo.tourvids.map.activity.MediaScanCardActivity;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.beltazo.tourvids.share.activity.SearchAddrActivity;
import com.beltazo.tourvids.share.activity.SelectTagActivity;
import com.beltazo.tourvids.share.activity.ShareMediaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The publish form (ShareMediaActivity). */
public class PublishFormTest extends PublishApp {

    @Test
    public void describeTagAndShareHandsTheMediaToTheMainScreen() throws Exception {
        ActivityController<TourvidsMainActivity> main = startApp();
        ShareMediaActivity form = openForm(main.get(), photo());

        // #tag from the backend's catalogue
        form.findViewById(R.id.activity_share_media_select_tag).performClick();
        // The form starts the tag screen for a result; the recorded request keeps its Intent so
        // the answer can be fed back against it.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        SelectTagActivity tags = Robolectric.buildActivity(SelectTagActivity.class, pick.intent).setup().get();
        ViewGroup container = (ViewGroup) tags.findViewById(R.id.activity_select_tag_container);
        // Tags arrive from the backend asynchronously, so the test waits until a view with
        // "#Food#" exists before clicking it.
        assertTrue(waitFor(() -> find(container, "#Food#") != null));
        find(container, "#Food#").performClick();
        // receiveResult delivers the tag screen's result Intent to the form as its activity
        // result, the same way a finished child screen would.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        ((EditText) form.findViewById(R.id.activity_share_media_des)).append(" by the lake");
        form.findViewById(R.id.activity_share_media_wechat).performClick();

        loginThroughForm(form); // anonymous: share asks to log in first
        // share clicks share, confirms the mobile-network dialog if it shows, lets queued work run
        // for two seconds and returns the Intent started for the main screen.
        Intent handOff = share(form);

        assertEquals(TourvidsMainActivity.class.getName(), handOff.getComponent().getClassName());
        assertNotNull(handOff.getSerializableExtra("MEDIA_ITEM_BEAN"));
        // The expected text shows that picking the tag wrote "#Food#" into the description, and
        // the later append followed it.
        assertEquals("#Food# by the lake", handOff.getStringExtra("SHARE_DESCRIPTION"));
        // SELECT_TAG carries the tag's backend id as a string. If the name were missing from the
        // catalogue, tagId gives -1 and this would compare against "-1".
        assertEquals(String.valueOf(tagId("Food")), handOff.getStringExtra("SELECT_TAG"));
        // SHARE_TYPE defaults to 0 here, so an Intent without the extra fails the check.
        assertEquals(2, handOff.getIntExtra("SHARE_TYPE", 0)); // WeChat
        assertTrue(form.isFinishing());

        main.newIntent(handOff); // the main screen uploads it: the server stores the description and the tag
        assertTrue(waitFor(() -> media("#Food# by the lake") != null));
        // Only the first entry of the stored tagList is checked.
        assertEquals("Food", ((Map<?, ?>) ((List<?>) media("#Food# by the lake").get("tagList")).get(0)).get("tagName"));
        started(MediaScanCardActivity.class); // and opens its card
    }

    @Test
    public void placeChosenInTheAddressSearchIsShownOnTheForm() throws Exception {
        ShareMediaActivity form = openForm(startApp().get(), photo());
        form.findViewById(R.id.activity_share_media_add_address).performClick();
        ShadowActivity.IntentForResult search = shadowOf(form).getNextStartedActivityForResult();
        // The search starts at the photo's own latitude, 39.91, which photo() puts into the media
        // item.
        assertEquals(39.91, search.intent.getDoubleExtra("latitude", 0), 1e-9); // the photo's place
        SearchAddrActivity addresses = Robolectric.buildActivity(SearchAddrActivity.class, search.intent).setup().get();

        // AMap's reverse geocoding answers over the network, which this host lacks: its answer is played here
        RegeocodeAddress found = new RegeocodeAddress();
        found.setFormatAddress("Hangzhou, West Lake");
        LatLonPoint point = new LatLonPoint(39.91, 116.39);
        found.setPois(Arrays.asList(new PoiItem("1", point, "West Lake", "Xihu District"), new PoiItem("2", point, "Broken Bridge", "Beishan Road")));
        // The geocoding result is delivered directly to the activity's callback, with the same
        // point, a 200 radius and two POIs.
        addresses.onRegeocodeSearched(new RegeocodeResult(new RegeocodeQuery(point, 200, GeocodeSearch.AMAP), found), 1000);
        ListView list = (ListView) addresses.findViewById(R.id.activity_search_addr_addr_list);
        // populateItems makes the ListView create its rows so find can reach the POI titles.
        shadowOf(list).populateItems();
        ((View) find(list, "Broken Bridge").getParent()).performClick(); // the row
        // Choosing a row ends the search screen at once.
        assertTrue(addresses.isFinishing());

        // The search screen's own result code and Intent are passed back, so the form handles
        // exactly what it returned.
        shadowOf(form).receiveResult(search.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        // The chosen POI's title becomes the address and its snippet the detail, for example
        // "Broken Bridge" and "Beishan Road".
        assertEquals("Broken Bridge", ((TextView) form.findViewById(R.id.activity_share_media_address)).getText().toString());
        assertEquals("Beishan Road", ((TextView) form.findViewById(R.id.activity_share_media_detail)).getText().toString());
    }

    /**
     * Scans the backend's "tags" map of id to name and returns the first id whose name matches, or
     * -1 if none does. Keys are cast to Integer.
     */
    static int tagId(String name) {
        for (Map.Entry<?, ?> e : ((Map<?, ?>) server.state().get("tags")).entrySet())
            if (name.equals(e.getValue())) return (Integer) e.getKey();
        return -1;
    }

    /**
     * Depth-first, pre-order search of the view tree for a TextView whose text equals the given
     * string exactly; contentEquals also compares styled text. Returns the first match, or null.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }
}
