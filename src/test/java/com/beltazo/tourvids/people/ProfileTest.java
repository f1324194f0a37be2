/*
 * Robolectric tests of the profile screen, UserMediaActivity. Each test logs in, registers users
 * and sets up uploads and follows through the inherited helpers, and opens her profile. It then
 * checks the profile's views. Where a tap starts another screen, the test takes the started Intent
 * from the shadow and builds that activity itself, then checks or taps inside it.
 */
package com.beltazo.tourvids.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.StaggeredGridView;
import android.widget.ImageView;

import com.amap.api.maps2d.MapView;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;
import com.beltazo.tourvids.map.activity.MediaScanCardActivity;
import com.beltazo.tourvids.self.activity.FansActivity;
import com.beltazo.tourvids.self.activity.UploadedMediaActivity;
import com.beltazo.tourvids.self.activity.UserMediaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A user's profile, their followed users / fans, their uploaded media. */
public class ProfileTest extends People {
    @Test
    public void profileShowsCountsGenderAndMap() {
        login();
        // The extra "0" passed for her is the only registration difference, and the gender check
        // below expects the female flag for her.
        User her = register("her", "0"), star = register("star"), fan = register("fan");
        // Two uploads at distinct coordinates give the upload count "2" below and at least one
        // marker for the map check.
        upload(her, "a", 30.6, 104.0);
        upload(her, "b", 39.9, 116.4);
        // Each follow adds one to a count, so her profile shows one followed user and one fan.
        follow(her, star);
        follow(fan, her);
        UserMediaActivity profile = profile(her);
        assertEquals(her.nickname, text(profile, R.id.activity_user_media_nickname));
        assertEquals("2", text(profile, R.id.activity_user_media_upload_num));
        assertEquals("1", text(profile, R.id.activity_user_media_focus_num));
        assertEquals("1", text(profile, R.id.activity_user_media_upload_fans_num));
        // getCreatedFromResId reports which resource the shown drawable was loaded from, so this
        // fails if any other flag image is set.
        assertEquals(R.drawable.female_flag, shadowOf(((ImageView) profile.findViewById(R.id.activity_user_media_gender)).getDrawable()).getCreatedFromResId());
        MapView map = (MapView) profile.findViewById(R.id.activity_user_media_map);
        // The map's markers appear only after the media loads, so waitFor polls the condition;
        // assertTrue fails if it never turns true within the wait.
        assertTrue("her media on the map", waitFor(() -> map.getMap().getMapScreenMarkers().size() > 0));
    }

    @Test
    public void followedListOpensTheirProfiles() {
        login();
        User her = register("her"), star = register("star");
        follow(her, star);
        UserMediaActivity profile = profile(her);
        // The tap only records a start request; the list screen is then built from that Intent,
        // because Robolectric does not launch activities itself.
        profile.findViewById(R.id.activity_user_media_focus).performClick();
        Intent list = shadowOf(profile).getNextStartedActivity();
        FansActivity fans = Robolectric.buildActivity(FansActivity.class, list).setup().get();
        // The title is her nickname with the list's suffix appended.
        assertEquals(her.nickname + "的关注", text(fans, R.id.activity_fans_title));
        // row picks the list row whose nickname view shows the star's nickname; its head image is
        // what opens the profile.
        row(fans.findViewById(R.id.activity_fans_list), R.id.focus_recommend_nickname, star.nickname).findViewById(R.id.focus_recommend_head).performClick();
        Intent next = shadowOf(fans).getNextStartedActivity();
        assertEquals(UserMediaActivity.class.getName(), next.getComponent().getClassName());
        // The profile is opened for the right user only if the RecommendUser parcel under
        // "OTHER_USER" carries the star's id.
        assertEquals(star.id, ((RecommendUser) next.getParcelableExtra("OTHER_USER")).getId());
    }

    @Test
    public void uploadsOfAnotherUserOpenTheirCards() {
        login();
        User her = register("her");
        upload(her, "first", 30.6, 104.0);
        upload(her, "second", 39.9, 116.4);
        UserMediaActivity profile = profile(her);
        profile.findViewById(R.id.activity_user_media_upload).performClick();
        UploadedMediaActivity uploads = Robolectric.buildActivity(UploadedMediaActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        StaggeredGridView grid = uploads.gridView;
        // The grid fills from the backend, so the test waits until both uploads have a title cell
        // before tapping.
        assertTrue(waitFor(() -> all(grid, R.id.popup_window_video_title).size() == 2));
        // Tapping the first cell's image should open that item's card.
        all(grid, R.id.popup_window_video_cell_image).get(0).performClick();
        Intent card = shadowOf(uploads).getNextStartedActivity();
        assertEquals(MediaScanCardActivity.class.getName(), card.getComponent().getClassName());
        MediaScanCardActivity scan = Robolectric.buildActivity(MediaScanCardActivity.class, card).setup().get();
        assertFalse("the card shows her media", scan.isFinishing());
        // "1/2" shows the card opened at the first of her two uploads.
        assertEquals("1/2", text(scan, R.id.activity_media_scan_card_index));
    }
}
