/*
 * Drives a tag's media list and the card viewer opened from it against the test server, then
 * checks the requests the server recorded and its state tables. Each test first calls newTag,
 * which fills the shared static tag and tagName that the test then passes to upload and tagList,
 * so the list holds only that test's tagged media. A test uploads as registered users, logs in or
 * stays anonymous, opens the tag's list, opens one card by its title and acts on that card.
 */
package com.beltazo.tourvids.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.map.activity.MediaScanCardActivity;
import com.beltazo.tourvids.map.activity.TagMediaActivity;
import com.beltazo.tourvids.share.dialog.LoginDialog;
import com.google.android.exoplayer.util.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A tag's media list, the card viewer, like / unlike, report and delete. */
public class MediaCardTest extends MapApp {

    /**
     * Id and name of the current test's tag, written by newTag and read only after newTag has run
     * in the same test.
     */
    private static int tag;
    private static String tagName;

    /**
     * Registers a tag whose name carries System.nanoTime, so repeated calls give distinct names
     * and each test gets a tag with no earlier media.
     */
    private static void newTag() {
        tagName = "td" + System.nanoTime();
        tag = server.addTag(tagName);
    }

    private static List<Map<String, Object>> rows(String table) {
        // The server's state maps a table name to its rows, each a map from column to value; the
        // cast is unchecked, so a table of another shape fails only when a row is read.
        @SuppressWarnings("unchecked") List<Map<String, Object>> l = (List<Map<String, Object>>) server.state().get(table);
        return l;
    }

    /** The tag's list shows the media with that tag (v2_045) and opens the card viewer on them. */
    @Test
    public void tagListShowsItsMedia() {
        newTag();
        User other = register();
        // Two media carry the tag and one does not, all at the same point, so only the tag filter
        // can keep Untagged out of the list.
        upload(other, "Lake", 1, 1, 1, "" + tag);
        upload(other, "Hill", 1, 1, 0, "" + tag);
        upload(other, "Untagged", 1, 1, 1);
        login();
        TagMediaActivity list = tagList(tag, tagName);
        // The list fills asynchronously: wait for both cells first, then compare titles as an
        // unordered set.
        assertTrue(waitFor(() -> cellTitles(list.getWindow().getDecorView()).size() == 2));
        assertEquals(Set.of("Hill", "Lake"), new HashSet<>(cellTitles(list.getWindow().getDecorView())));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET v2_045") && r.contains("tag_id=" + tag)));
        // Lake opens as 2/2: the viewer holds both listed items and starts at Lake's place in that
        // list.
        MediaScanCardActivity card = openCard(list, "Lake");
        assertEquals("2/2", ((TextView) card.findViewById(R.id.activity_media_scan_card_index)).getText().toString());
    }

    /** A video card plays the video file through the player (after the mobile-network question); full screen asks for
     *  landscape, and turned so, the card stays in full screen and a tap shows previous / next. */
    @Test
    public void videoCardPlaysTheVideo() {
        newTag();
        upload(register(), "Clip", 1, 1, 0, "" + tag);
        upload(register(), "Near", 1, 1, 1, "" + tag);
        login();
        // The media info must be registered for the exact source the player sets, the video URL
        // plus the User-Agent header that ExoPlayer's Util builds for the app, here with a 5000 ms
        // duration and a 10 ms preparation delay.
        MediaScanCardActivity card = openCard(tagList(tag, tagName), "Clip");
        // the device decodes the file: Robolectric's MediaPlayer needs to know the source
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(card, Uri.parse(videoUrl()), Map.of("User-Agent", Util.getUserAgent(card, "VidgoApplication"))),
                new ShadowMediaPlayer.MediaInfo(5000, 10));
        View page = cardView(card);
        page.findViewById(R.id.media_play).performClick();
        // A missing or closed dialog is accepted; when one shows, confirming lets playback go on.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog(); // on mobile data the app asks first (once)
        if (ask != null && ask.isShowing()) ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The video surface replacing the cover image shows that playback started.
        assertTrue(waitFor(() -> page.findViewById(R.id.media_scan_video).isShown() && !page.findViewById(R.id.media_scan_image).isShown()));

        tap(page.findViewById(R.id.media_scan_media)); // the player's controls
        // The controls live in a popup window, so the full-screen button is looked up in the
        // latest popup rather than in the activity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.media_controller_full_screen).performClick();
        RuntimeEnvironment.setQualifiers("+land"); // the user turns the phone
        // configurationChange applies the landscape qualifier to the running activity and may
        // recreate it, so the activity is fetched again from the controller.
        opened.get(0).configurationChange();
        MediaScanCardActivity turned = (MediaScanCardActivity) opened.get(0).get();
        tap(cardView(turned).findViewById(R.id.media_scan_media));
        // In full screen a tap shows the previous / next controls.
        assertTrue(turned.findViewById(R.id.activity_scan_media_full_screen_next).isShown());
    }

    /**
     * Sends a down and an up 50 ms apart at (10, 10) inside the view, so its touch handling sees a
     * short tap; performClick would not dispatch any touch events.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Tapping a photo shows it in the zoomable viewer. */
    @Test
    public void photoCardZoomsOnTap() {
        newTag();
        upload(register(), "Photo", 1, 1, 1, "" + tag);
        login();
        MediaScanCardActivity card = openCard(tagList(tag, tagName), "Photo");
        tap(cardView(card).findViewById(R.id.media_scan_image));
        // Advances the paused main looper by 600 ms so work the tap posted with a delay runs
        // before the zoom view is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ImageView zoom = (ImageView) card.findViewById(R.id.activity_media_scan_zoom_image);
        // Shown alone is not enough: the zoom view must also hold a drawable, so an empty viewer
        // fails.
        assertTrue(waitFor(() -> zoom.isShown() && zoom.getDrawable() != null));
    }

    /** Like, then unlike (v2_025 / v2_026). */
    @Test
    public void likeThenUnlike() {
        newTag();
        int id = upload(register(), "Liked", 1, 1, 1, "" + tag);
        User me = login();
        MediaScanCardActivity card = openCard(tagList(tag, tagName), "Liked");
        // The praise button toggles: the first click adds a (user, media) row to the server's
        // likes table and the second click removes it.
        card.findViewById(R.id.activity_media_scan_card_praise).performClick();
        assertTrue(waitFor(() -> rows("likes").stream().anyMatch(r -> r.get("user").equals(me.id) && r.get("media").equals(id))));
        card.findViewById(R.id.activity_media_scan_card_praise).performClick();
        assertTrue(waitFor(() -> rows("likes").stream().noneMatch(r -> r.get("user").equals(me.id) && r.get("media").equals(id))));
    }

    /** Someone not logged in who taps like is asked to log in; nothing is sent. */
    @Test
    public void anonymousLikeAsksToLogIn() {
        newTag();
        upload(register(), "Liked", 1, 1, 1, "" + tag);
        anonymous();
        startApp();
        MediaScanCardActivity card = openCard(tagList(tag, tagName), "Liked");
        // Request count before the tap, so only requests sent after it are checked.
        int n = server.requests().size();
        card.findViewById(R.id.activity_media_scan_card_praise).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog && ShadowDialog.getLatestDialog().isShowing());
        // Result ignored: waiting on a condition that never holds lets queued work run for the
        // whole wait, so a late v2_025 request would still be caught below.
        waitFor(() -> false);
        assertTrue(server.requests().subList(n, server.requests().size()).stream().noneMatch(r -> r.startsWith("GET v2_025")));
    }

    /** Another user's media can be reported (v2_050). */
    @Test
    public void reportOthersMedia() {
        newTag();
        int id = upload(register(), "Bad", 1, 1, 1, "" + tag);
        login();
        MediaScanCardActivity card = openCard(tagList(tag, tagName), "Bad");
        card.findViewById(R.id.activity_media_scan_card_report).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The menu for someone else's media hides delete.
        assertFalse(menu.getContentView().findViewById(R.id.delete_video).isShown());
        menu.getContentView().findViewById(R.id.report_video).performClick();
        // endsWith pins video_id as the last parameter of the report request.
        assertTrue(waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("GET v2_050") && r.endsWith("video_id=" + id))));
        assertEquals(card.getString(R.string.thanks_report_tip), ShadowToast.getTextOfLatestToast());
    }

    /** One's own media can be deleted (v2_054); the card viewer drops it and reports the deletion. */
    @Test
    public void deleteOwnMedia() {
        newTag();
        // Logging in before uploading makes the media this user's own, which swaps report for
        // delete in the menu.
        User me = login();
        int id = upload(me, "Mine", 1, 1, 1, "" + tag);
        MediaScanCardActivity card = openCard(tagList(tag, tagName), "Mine");
        card.findViewById(R.id.activity_media_scan_card_report).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertFalse(menu.getContentView().findViewById(R.id.report_video).isShown());
        menu.getContentView().findViewById(R.id.delete_video).performClick();
        // Deletion keeps the row and sets its isDelete column to 1.
        assertTrue(waitFor(() -> rows("media").stream().anyMatch(r -> r.get("id").equals(id) && r.get("isDelete").equals(1))));
        assertTrue(waitFor(card::isFinishing));
        // MEDIA_DELETE defaults to 0 here, so 1 proves the viewer put it in its result.
        assertEquals(1, shadowOf(card).getResultIntent().getIntExtra("MEDIA_DELETE", 0));
    }
}
