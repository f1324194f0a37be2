package com.beltazo.tourvids.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.TourvidsMainActivity;
import com.beltazo.tourvids.discovery.activity.WebAtyActivity;
import com.beltazo.tourvids.discovery.home.MapFragment;
import com.beltazo.tourvids.map.activity.MediaScanCardActivity;
import com.beltazo.tourvids.session.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Media on the map (the AMap's own callbacks are driven the way the map calls them), a cluster's media list, the campaign bubble.
 *  Each test puts its media in a 15-degree cell of its own, so the server's clusters there are its own. */
public class MapTest extends MapApp {

    /**
     * Only requests logged from index from onward count, so setup and earlier steps don't match.
     * An empty prefix or suffix matches any request, since every string starts and ends with "".
     */
    private static boolean requestedSince(int from, String prefix, String suffix) {
        List<String> r = server.requests();
        return r.subList(from, r.size()).stream().anyMatch(x -> x.startsWith(prefix) && x.endsWith(suffix));
    }

    /**
     * Compares titles without order. Duplicate titles collapse into one entry, so two cells both
     * named "Gamma" would match a set of one.
     */
    private static Set<String> set(List<String> l) {
        return new HashSet<>(l);
    }

    /** The All tab shows everyone's media as clusters (v2_037); zooming in reloads them at the finer rank. */
    @Test
    public void allTabShowsClustersAndSplitsThemOnZoom() {
        // The two uploads are 2 degrees apart in one cell. At the start zoom they share one
        // cluster of 2 at their midpoint: (-40.5 + -38.5) / 2 = -39.5.
        User other = register();
        upload(other, "Alpha", -40.5, 75.5, 0);
        upload(other, "Beta", -38.5, 75.5, 1);
        login();
        MapFragment map = loadedMap(startApp());
        assertTrue(waitFor(() -> marker(map, 2, -39.5) != null));

        // The request count is taken before the zoom, so the check below sees only the reload it
        // causes.
        int n = server.requests().size();
        AMap amap = amap(map);
        amap.moveCamera(CameraUpdateFactory.zoomTo(8)); // the user zooms in: the AMap moves its camera and reports it
        // moveCamera alone does not reach the fragment. Handing it the AMap's new position makes
        // the reload read zoom 8.
        map.onCameraChangeFinish(amap.getCameraPosition());
        assertTrue(waitFor(() -> marker(map, 1, -40.5) != null && marker(map, 1, -38.5) != null));
        // At zoom 8 the two media fall into separate clusters of 1, and the reload must ask for
        // rank=2.
        assertTrue(server.requests().subList(n, server.requests().size()).stream().anyMatch(r -> r.startsWith("GET v2_037") && r.contains("rank=2")));
    }

    /** Hot shows the server's clusters (v2_041); Newest (v2_058) and Self (v2_042) cluster their media lists on the phone. */
    @Test
    public void hotNewestAndSelfTabs() {
        // This media belongs to another user and exists before the app starts. The login below
        // happens while the app is running.
        int theirs = upload(register(), "Theirs", 5.5, 85.5, 0);
        TourvidsMainActivity main = startApp();
        User me = login(); // from the running app: the map hears of it
        // Uploaded after login, so this is the only media the Self tab may show. The midpoint of
        // 5.5 and 6.5 is 6.0, where the shared cluster sits.
        int mine = upload(me, "Mine", 6.5, 86.5, 1);
        MapFragment map = loadedMap(main);
        assertTrue(waitFor(() -> marker(map, 2, 6.0) != null)); // All: both, once its last load has come back

        // One mark serves every tab, so the Self check at the end also counts requests made since
        // the Hot click.
        int n = server.requests().size();
        main.findViewById(R.id.fragmentMap_layout_tab_hot).performClick();
        assertTrue(waitFor(() -> requestedSince(n, "GET v2_041", "") && marker(map, 2, 6.0) != null));

        main.findViewById(R.id.fragmentMap_layout_tab_newest).performClick();
        // containsAll rather than equals: Newest is not limited to this test's cell, so other
        // media may be shown too.
        assertTrue(waitFor(() -> shownIds(map).containsAll(List.of(theirs, mine))));

        main.findViewById(R.id.fragmentMap_layout_tab_self).performClick();
        // Self must show exactly the logged-in user's media, and not "Theirs".
        assertTrue(waitFor(() -> shownIds(map).equals(Set.of(mine))));
        assertTrue(requestedSince(n, "GET v2_042", "user_id=" + me.id));
    }

    /** "Locate me" centres the map, zoomed in, on the position that the location service reported. */
    @Test
    public void locateMeCentresTheMap() {
        anonymous();
        TourvidsMainActivity main = startApp();
        MapFragment map = loadedMap(main);
        // The position goes straight to the fragment's location listener, as the location client
        // would deliver it.
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(48.85);
        here.setLongitude(2.35);
        map.onLocationChanged(here); // the AMap location client reports the device's position
        main.findViewById(R.id.fragmentMap_map_self_position).performClick();
        assertTrue(waitFor(() -> {
            CameraPosition camera = amap(map).getCameraPosition();
            // Coordinates are allowed 0.01 degree of slack. The zoom must be exactly 16.
            return Math.abs(camera.target.latitude - 48.85) < 0.01 && Math.abs(camera.target.longitude - 2.35) < 0.01 && camera.zoom == 16f;
        }));
    }

    /** No one logged in: tapping a cluster opens the list of its media (v2_038); tapping one opens the card viewer on that list. */
    @Test
    public void clusterListOpensTheCardViewer() {
        User other = register();
        // Gamma and Delta lie 0.1 degree apart, so they form one cluster of 2 centred at -10.55.
        upload(other, "Gamma", -10.5, -170.5, 0);
        upload(other, "Delta", -10.6, -170.6, 1);
        anonymous();
        TourvidsMainActivity main = startApp();
        MapFragment map = loadedMap(main);
        assertTrue(waitFor(() -> marker(map, 2, -10.55) != null));

        map.onMarkerClick(marker(map, 2, -10.55)); // the AMap reports the tap on the marker
        // The cluster list opens as a popup, so the latest popup window is that list.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The titles come back from v2_038 asynchronously, so this waits. Compared as a set
        // because the server's order is not fixed.
        assertTrue(waitFor(() -> set(cellTitles(popup.getContentView())).equals(Set.of("Gamma", "Delta"))));

        // The second cell of two is tapped, so the card viewer must open at "2/2".
        views(popup.getContentView(), R.id.popup_window_video_cell_image).get(1).performClick();
        MediaScanCardActivity card = open(MediaScanCardActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("2/2", ((TextView) card.findViewById(R.id.activity_media_scan_card_index)).getText().toString());
        // The card viewer holds the whole cluster list, not only the tapped item.
        assertTrue(waitFor(() -> set(texts(card.getWindow().getDecorView(), R.id.media_scan_card_title)).equals(Set.of("Gamma", "Delta"))));
    }

    /** A cluster made on the phone (Self tab) lists the media it holds, without asking the server, and opens the card viewer on them. */
    @Test
    public void selfClusterListsItsOwnMedia() {
        // Here the app starts before login, so the map learns of the user while it is running.
        TourvidsMainActivity main = startApp();
        User me = login();
        upload(me, "First", 20.5, 100.5, 1);
        upload(me, "Second", 20.6, 100.6, 1);
        MapFragment map = loadedMap(main);
        main.findViewById(R.id.fragmentMap_layout_tab_self).performClick();
        assertTrue(waitFor(() -> marker(map, 2, 20.55) != null));

        int n = server.requests().size();
        map.onMarkerClick(marker(map, 2, 20.55));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // No wait is needed: a Self cluster builds its list on the phone, so the titles are there
        // at once.
        assertEquals(Set.of("First", "Second"), set(cellTitles(popup.getContentView())));
        // Listing a Self cluster must not call v2_038.
        assertFalse(requestedSince(n, "GET v2_038", ""));
        views(popup.getContentView(), R.id.popup_window_video_cell_image).get(0).performClick();
        MediaScanCardActivity card = open(MediaScanCardActivity.class, shadowOf(main).getNextStartedActivity());
        // The first cell was tapped, so the viewer opens at "1/2".
        assertEquals("1/2", ((TextView) card.findViewById(R.id.activity_media_scan_card_index)).getText().toString());
    }

    /** The session's campaign (the first of v2_030's activity_list) shows as a bubble on the map; tapping it opens the campaign page. */
    @Test
    public void campaignBubbleOpensThePage() {
        long now = System.currentTimeMillis();
        // The campaign runs from one hour before now to one hour after (3600_000 ms = 1 h), so it
        // is active during the test.
        server.addActivity("http://campaign.example/td", blob("aty.png", png()), now - 3600_000, now + 3600_000);
        login();
        TourvidsMainActivity main = startApp();
        loadedMap(main);
        // The icon is null until the campaign has loaded, hence the check before isShown.
        assertTrue(waitFor(() -> main.findViewById(R.id.aty_icon) != null && main.findViewById(R.id.aty_icon).isShown()));

        main.findViewById(R.id.aty_icon).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebAtyActivity.class.getName(), intent.getComponent().getClassName());
        // The expected URL is read from v2_030's own answer, because the bubble opens the first
        // entry of activity_list.
        String first = call("v2_030", "token", SessionManager.getInstance().getAccount().getAccessToken())
                .getAsJsonArray("activity_list").get(0).getAsJsonObject().get("url").getAsString();
        assertEquals(first, intent.getStringExtra("WEB_URL"));
    }
}
