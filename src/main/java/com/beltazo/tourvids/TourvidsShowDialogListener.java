/*
 * Dialog button handler that stops the running upload and then closes the dialog.
 */
package com.beltazo.tourvids;

import android.content.DialogInterface;

class TourvidsShowDialogListener implements DialogInterface.OnClickListener {
    final TourvidsMainActivity activity;

    TourvidsShowDialogListener(TourvidsMainActivity tourvidsMainActivity) {
        this.activity = tourvidsMainActivity;
    }

    public void onClick(DialogInterface dialog, int paramInt) {
        this.activity.stopUpload();
        dialog.dismiss();
    }
}
