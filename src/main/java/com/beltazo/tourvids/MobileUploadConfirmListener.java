/*
 * Marks mobile data as accepted, shows the uploading status text from resources, and starts the
 * upload. The flag is already set when startUpload runs.
 */
package com.beltazo.tourvids;

import android.content.DialogInterface;

// the user accepts uploading over mobile data
class MobileUploadConfirmListener implements DialogInterface.OnClickListener {
    final VideoShareActivity2 activity;

    MobileUploadConfirmListener(VideoShareActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.networkOk = true;
        this.activity.updateStatus(this.activity.getResources().getString(R.string.uploading));
        this.activity.startUpload();
    }
}
