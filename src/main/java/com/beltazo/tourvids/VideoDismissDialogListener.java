/*
 * Dialog button handler on the video screen that closes the dialog and does nothing else.
 */
package com.beltazo.tourvids;

import android.content.DialogInterface;

class VideoDismissDialogListener implements DialogInterface.OnClickListener {
    final VideoProcessMainActivity activity;

    VideoDismissDialogListener(VideoProcessMainActivity videoProcessMainActivity) {
        this.activity = videoProcessMainActivity;
    }

    public void onClick(DialogInterface dialog, int paramInt) {
        dialog.dismiss();
    }
}
