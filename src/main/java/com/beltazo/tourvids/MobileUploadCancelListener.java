/*
 * Refuses mobile-data upload on the share screen. It clears networkOk, re-enables the description
 * field for editing, then dismisses the dialog.
 */
package com.beltazo.tourvids;

import android.content.DialogInterface;

class MobileUploadCancelListener implements DialogInterface.OnClickListener {
    final VideoShareActivity2 activity;

    MobileUploadCancelListener(VideoShareActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.networkOk = false;
        this.activity.descriptionInput.setEnabled(true);
        dialog.dismiss();
    }
}
