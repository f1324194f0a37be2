/*
 * Confirm button handler that marks the upload as confirmed, resumes it and closes the dialog.
 */
package com.beltazo.tourvids;

import android.content.DialogInterface;

import com.beltazo.tourvids.beans.GlobalBean;

class TourvidsConfirmDialogListener implements DialogInterface.OnClickListener {
    final TourvidsMainActivity activity;

    TourvidsConfirmDialogListener(TourvidsMainActivity tourvidsMainActivity) {
        this.activity = tourvidsMainActivity;
    }

    public void onClick(DialogInterface dialog, int paramInt) {
        // The flag is set before resumeUpload runs, so any check of it during that call sees true.
        GlobalBean.uploadConfirmed = true;
        this.activity.resumeUpload();
        dialog.dismiss();
    }
}
