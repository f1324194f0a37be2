/*
 * Cancel button of the upload screen's mobile-data prompt: closes the dialog first, then hands the
 * refusal to the activity.
 */
package com.beltazo.tourvids;

import android.content.DialogInterface;

class MobileCancelListener implements DialogInterface.OnClickListener {
    final VideoUploadActivity activity;

    MobileCancelListener(VideoUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.onMobileCancelled();
    }
}
