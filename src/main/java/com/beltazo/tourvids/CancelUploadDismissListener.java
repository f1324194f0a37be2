/*
 * Same resume-and-dismiss handling for the share screen's cancel dialog, through the CloudManager
 * singleton, with no change to that activity.
 */
package com.beltazo.tourvids;

import android.content.DialogInterface;

import com.beltazo.tourvids.thirdparty.cloud.CloudManager;

class CancelUploadDismissListener implements DialogInterface.OnClickListener {
    final VideoShareActivity2 activity;

    CancelUploadDismissListener(VideoShareActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CloudManager.getInstance().resumeUpload();
        dialog.dismiss();
    }
}
