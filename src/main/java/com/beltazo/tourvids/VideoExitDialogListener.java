/*
 * Exit confirmation on the video screen: closes the dialog, cleans up clips with the true flag and
 * finishes the activity.
 */
package com.beltazo.tourvids;

import android.content.DialogInterface;

class VideoExitDialogListener implements DialogInterface.OnClickListener {
    final VideoProcessMainActivity activity;

    VideoExitDialogListener(VideoProcessMainActivity videoProcessMainActivity) {
        this.activity = videoProcessMainActivity;
    }

    public void onClick(DialogInterface dialog, int paramInt) {
        dialog.dismiss();
        // Cleanup runs before finish, while the activity's clip state is still available.
        this.activity.cleanupClips(true);
        this.activity.finish();
    }
}
