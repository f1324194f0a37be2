/*
 * Tests following users, built on the People fixtures: other users are created through backend
 * calls, "me" logs in through LoginActivity, and follows() reads the backend's follow records. The
 * tests toggle the follow button on a profile and check the fans count, check that unfollowing one
 * user leaves an earlier follow intact, follow back from a row in the fans list, and follow from a
 * media card reached through a user's upload grid. The tests wait for each change to show on
 * screen before checking the backend.
 */
package com.beltazo.tourvids.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.map.activity.MediaScanCardActivity;
import com.beltazo.tourvids.self.activity.FansActivity;
import com.beltazo.tourvids.self.activity.UploadedMediaActivity;
import com.beltazo.tourvids.self.activity.UserMediaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Follow / unfollow a user: on the profile, in a fans row, on a media card. */
public class FollowTest extends People {
    @Test
    public void followAndUnfollowOnProfile() {
        // login() registers a fresh user and logs in as that user; "her" is a second, new user.
        User me = login(), her = register("her");
        UserMediaActivity profile = profile(her);
        profile.findViewById(R.id.focus_no).performClick();
        // The test waits for focus_no to swap to focus_yes instead of asserting right after the
        // click.
        assertTrue(waitFor(() -> shown(profile, R.id.focus_yes)));
        assertTrue(follows(me, her));
        // She has no other followers, so the count reads "1" after the follow and "0" after the
        // unfollow.
        assertEquals("1", text(profile, R.id.activity_user_media_upload_fans_num));
        profile.findViewById(R.id.focus_yes).performClick();
        assertTrue(waitFor(() -> shown(profile, R.id.focus_no)));
        assertFalse(follows(me, her));
        assertEquals("0", text(profile, R.id.activity_user_media_upload_fans_num));
    }

    @Test
    public void followThenUnfollowKeepsTheOthersFollowed() {
        User me = register("me"), old = register("old"), her = register("her");
        // The follow of "old" is made through the backend before login, so it already exists when
        // the app loads its data.
        follow(me, old);
        login(me);
        UserMediaActivity profile = profile(her);
        profile.findViewById(R.id.focus_no).performClick();
        assertTrue(waitFor(() -> shown(profile, R.id.focus_yes)));
        profile.findViewById(R.id.focus_yes).performClick();
        assertTrue(waitFor(() -> shown(profile, R.id.focus_no)));
        // New profile screens are opened, so each button state comes from a fresh load rather than
        // the screen just used.
        assertTrue("still following old", shown(profile(old), R.id.focus_yes));
        assertTrue("no longer following her", shown(profile(her), R.id.focus_no));
    }

    @Test
    public void followBackFromMyFansList() {
        User me = login(), fan = register("fan");
        follow(fan, me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansActivity.class);
        // QUERY_TYPE 1 with USER_ID set to me lists the users who follow me, and the fan shows up
        // there.
        intent.putExtra("QUERY_TYPE", 1);
        intent.putExtra("USER_ID", me.id);
        FansActivity fans = Robolectric.buildActivity(FansActivity.class, intent).setup().get();
        // The row is found by the fan's nickname text, waiting until the list shows it.
        View row = row(fans.findViewById(R.id.activity_fans_list), R.id.focus_recommend_nickname, fan.nickname);
        row.findViewById(R.id.focus_no).performClick();
        assertTrue(waitFor(() -> follows(me, fan)));
        // The row's own button must swap to focus_yes, not only the backend record change.
        assertTrue(waitFor(() -> row.findViewById(R.id.focus_yes).getVisibility() == View.VISIBLE));
    }

    @Test
    public void followFromTheCardHeader() {
        User me = login(), her = register("her");
        // She has exactly one upload, so her uploads grid should show one cell.
        upload(her, "first", 30.6, 104.0);
        UserMediaActivity profile = profile(her);
        profile.findViewById(R.id.activity_user_media_upload).performClick();
        UploadedMediaActivity uploads = Robolectric.buildActivity(UploadedMediaActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        // The result of this wait is not asserted; get(0) below is what fails when no cell
        // appears.
        waitFor(() -> all(uploads.gridView, R.id.popup_window_video_cell_image).size() == 1);
        all(uploads.gridView, R.id.popup_window_video_cell_image).get(0).performClick();
        MediaScanCardActivity card = Robolectric.buildActivity(MediaScanCardActivity.class, shadowOf(uploads).getNextStartedActivity()).setup().get();
        // The card's window can hold several focus_no views, so only those actually shown count,
        // and the first shown one is clicked.
        assertTrue(waitFor(() -> all(card.getWindow().getDecorView(), R.id.focus_no).stream().anyMatch(View::isShown)));
        all(card.getWindow().getDecorView(), R.id.focus_no).stream().filter(View::isShown).findFirst().get().performClick();
        assertTrue(waitFor(() -> follows(me, her)));
    }
}
