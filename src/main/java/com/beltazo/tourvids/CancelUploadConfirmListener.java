/*
 * Confirms cancelling an upload for whichever of two activities built it. Each constructor sets
 * one field and leaves the other null, and onClick picks its path by the non-null one.
 */
package com.beltazo.tourvids;

import android.content.DialogInterface;

import com.beltazo.tourvids.thirdparty.cloud.CloudManager;

// the user gives up the running upload
class CancelUploadConfirmListener implements DialogInterface.OnClickListener {
    final VideoShareActivity2 shareActivity;
    final VideoUploadActivity uploadActivity;

    CancelUploadConfirmListener(VideoShareActivity2 activity) {
        this.shareActivity = activity;
        this.uploadActivity = null;
    }

    CancelUploadConfirmListener(VideoUploadActivity activity) {
        this.shareActivity = null;
        this.uploadActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (this.uploadActivity != null) {
            this.uploadActivity.onMobileAbort();
            return;
        }
        // Share-screen path: cancels the cloud upload, resets uploadState to -1, passes 5103 to
        // finishWithResult and closes the screen, in that order.
        CloudManager.getInstance().cancelUpload();
        this.shareActivity.uploadState = -1;
        this.shareActivity.finishWithResult(5103);
        this.shareActivity.finish();
    }
}
