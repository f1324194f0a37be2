/*
 * Drives publishing end to end against the test backend. Each test opens the share form from the
 * running main screen and hands the form's Intent to the main screen with newIntent. It then polls
 * the backend's media records until one with the test's title appears. Titles carry
 * System.nanoTime() so a lookup by title finds this test's media and not one left by an earlier
 * test on the same backend. cloudDown redirects the server property only while the first queued
 * upload fails and puts it back afterwards, which is what lets a later retry or queued upload
 * reach the backend.
 */
package com.beltazo.tourvids.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.TourvidsMainActivity;
import com.beltazo.tourvids.map.activity.MediaScanCardActivity;
import com.beltazo.tourvids.share.activity.ShareMediaActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Upload to the cloud and register on the server (TourvidsMainActivity upload queue). */
public class UploadTest extends PublishApp {

    @Test
    public void publishedVideoGoesToTheVideoBucketWithItsCover() throws Exception {
        ActivityController<TourvidsMainActivity> main = startApp();
        ShareMediaActivity form = openForm(main.get(), video());
        String title = "Harbour " + System.nanoTime();
        ((EditText) form.findViewById(R.id.activity_share_media_des)).setText(title);
        loginThroughForm(form);
        // The form's Intent is delivered to the already running main screen as a new intent rather
        // than by starting a second main activity.
        main.newIntent(share(form));

        assertTrue(waitFor(() -> media(title) != null));
        Map<?, ?> m = media(title);
        String url = (String) m.get("videoUrl"), cover = (String) m.get("cover");
        // The blob key is the part of the URL after "/cos/" (5 characters), e.g.
        // ".../cos/tourvids/a.mp4" gives "tourvids/a.mp4"; the stored blob must hold the whole 300
        // KiB, 307200 bytes.
        assertTrue(url, url.startsWith(server.url() + "/cos/tourvids/"));
        assertEquals(300 * 1024, server.blob(url.substring(url.indexOf("/cos/") + 5)).length);
        assertTrue(cover, cover.startsWith(server.url() + "/cos/vidgo/") && cover.endsWith("/autoorient"));
        assertEquals(0, m.get("type"));
        assertCardOpened(title);
    }

    @Test
    public void failedUploadShowsRetryAndRetryRegistersTheMedia() throws Exception {
        ActivityController<TourvidsMainActivity> main = startApp();
        String title = "Retry " + System.nanoTime();
        // The photo is published after logging in through the form, and its only upload attempt
        // fails while the cloud store is unreachable.
        cloudDown(main, publishPhoto(main.get(), title, true));
        // Child 0 of the upload layout is the queue item of that failed upload; cloudDown has
        // already waited for its failure text.
        ViewGroup item = (ViewGroup) ((ViewGroup) main.get().findViewById(R.id.activityTourvidsMain_upload_layout)).getChildAt(0);
        assertEquals("上传失败", ((TextView) item.findViewById(R.id.media_upload_tip)).getText().toString());

        // The retry is clicked after cloudDown has restored the server property, so this attempt
        // goes to the real backend.
        item.findViewById(R.id.layout_re_upload).performClick();
        assertTrue(waitFor(() -> media(title) != null));
        assertCardOpened(title);
    }

    @Test
    public void removingAFailedItemUploadsTheNextOneInTheQueue() throws Exception {
        ActivityController<TourvidsMainActivity> main = startApp();
        String first = "First " + System.nanoTime(), second = "Second " + System.nanoTime();
        // Only the first publish logs in through the form; the second one skips that step and uses
        // the session that already exists.
        Intent handOff = publishPhoto(main.get(), first, true);
        ViewGroup uploads = (ViewGroup) main.get().findViewById(R.id.activityTourvidsMain_upload_layout);
        // Both hand-offs are delivered while the cloud is down, and cloudDown waits only on child
        // 0, so the layout then holds the failed first item and the second one behind it.
        cloudDown(main, handOff, publishPhoto(main.get(), second, false));
        assertEquals(2, uploads.getChildCount());

        // Removing the failed first item lets the second one upload; the first title is never
        // registered on the backend.
        uploads.getChildAt(0).findViewById(R.id.layout_rm_reload).performClick();
        assertTrue(waitFor(() -> media(second) != null));
        assertCardOpened(second);
        assertNull(media(first));
        // The list is checked only after the main looper's clock has advanced one second, so
        // anything the main screen schedules on it with a delay up to that has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, uploads.getChildCount());
    }

    /** Publishes a photo through the form (logging in first when asked): the Intent handed to the main screen. */
    static Intent publishPhoto(TourvidsMainActivity main, String title, boolean login) throws Exception {
        ShareMediaActivity form = openForm(main, photo());
        ((EditText) form.findViewById(R.id.activity_share_media_des)).setText(title);
        // With login false the form is submitted with whatever session already exists.
        if (login) loginThroughForm(form);
        return share(form);
    }

    /** The cloud store unreachable while the main screen takes the uploads: the first one fails. */
    static void cloudDown(ActivityController<TourvidsMainActivity> main, Intent... handOffs) {
        // The previous value is kept so the finally block can put it back even when the wait below
        // fails.
        String server = System.getProperty("tourvids.server");
        // Loopback port 1: uploads the main screen starts from here on cannot reach the cloud
        // store.
        System.setProperty("tourvids.server", "http://127.0.0.1:1");
        try {
            for (Intent i : handOffs) main.newIntent(i);
            // Only child 0 is watched: with several hand-offs the first queued item is the one
            // expected to fail.
            TextView tip = (TextView) ((ViewGroup) main.get().findViewById(R.id.activityTourvidsMain_upload_layout)).getChildAt(0).findViewById(R.id.media_upload_tip);
            assertTrue(waitFor(() -> tip.getText().toString().equals("上传失败")));
        } finally {
            System.setProperty("tourvids.server", server);
        }
    }

    /** After the upload the main screen opens the new media's card (MediaScanCardActivity with its id). */
    static void assertCardOpened(String title) {
        Intent card = started(MediaScanCardActivity.class);
        // The id is read through Number because the parsed record may hold it as any numeric type;
        // the -1 default makes a card started without the extra fail the comparison.
        assertEquals(((Number) media(title).get("id")).intValue(), card.getIntExtra("MEDIA_LIST_ID", -1));
    }
}
