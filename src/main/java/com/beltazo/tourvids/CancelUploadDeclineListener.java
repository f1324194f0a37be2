/*
 * Decline button of the upload screen's cancel dialog: tells the CloudManager singleton to resume
 * the upload and closes the dialog, leaving the screen as it was.
 */
package com.beltazo.tourvids;

import android.content.DialogInterface;

import com.beltazo.tourvids.thirdparty.cloud.CloudManager;

// the user keeps the upload going
class CancelUploadDeclineListener implements DialogInterface.OnClickListener {
    final VideoUploadActivity activity;

    CancelUploadDeclineListener(VideoUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CloudManager.getInstance().resumeUpload();
        dialog.dismiss();
    }
}
