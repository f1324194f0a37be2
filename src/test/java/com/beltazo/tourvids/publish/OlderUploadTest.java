package com.beltazo.tourvids.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.VideoShareActivity2;
import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The older upload screen VideoShareActivity2 (started by the gallery): the video goes to the cloud store. */
public class OlderUploadTest extends PublishApp {

    /** The screen as SingleModeMediaGalleryActivity opens it for this video, with the form filled in. */
    private static VideoShareActivity2 filledScreen(MediaItemBean video, String description) {
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), VideoShareActivity2.class);
        open.putExtra("MEDIA_ITEM_BEAN", video);
        VideoShareActivity2 screen = Robolectric.buildActivity(VideoShareActivity2.class, open).setup().get();
        ((EditText) screen.findViewById(R.id.activityVideoShare_description)).setText(description);
        ((CheckBox) screen.findViewById(R.id.activityVideoShare_declare)).setChecked(true);
        return screen;
    }

    /**
     * The positive button of the latest dialog is pressed, so the confirmation must be the last
     * dialog the click opened.
     */
    private static void upload(VideoShareActivity2 screen) {
        screen.findViewById(R.id.activityVideoShare_upload_share).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // mobile network: yes
    }

    @Test
    public void videoShareScreenUploadsTheVideoToTheCloudAndReturns() throws Exception {
        startApp();
        MediaItemBean video = video();
        VideoShareActivity2 screen = filledScreen(video, "Old style");
        upload(screen);

        // The screen finishes itself when the upload ends, on both the success and the failure
        // path.
        assertTrue(waitFor(screen::isFinishing));
        // This path must set result code 5101; the unreachable-store path expects 5102.
        assertEquals(5101, shadowOf(screen).getResultCode());
        String name = new java.io.File(video.getPath()).getName();
        // The blob key is built from the account's user id and the file's base name: a video at
        // /x/clip.mp4 for user 12 gives tourvids/12/clip.mp4.
        assertNotNull(server.blob("tourvids/" + SessionManager.getInstance().getAccount().getUserId() + "/" + name));
    }

    @Test
    public void cloudStoreOutOfReachEndsTheUploadAsFailed() throws Exception {
        startApp();
        VideoShareActivity2 screen = filledScreen(video(), "Unreached");

        System.clearProperty("tourvids.server"); // the cloud store's size check fails with no answer
        try {
            upload(screen);
            assertTrue(waitFor(screen::isFinishing));
        } finally {
            // Restored in finally, so a failed wait does not leave later tests without the server
            // address.
            System.setProperty("tourvids.server", server.url());
        }
        assertEquals(5102, shadowOf(screen).getResultCode());
    }
}
