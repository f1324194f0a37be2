/*
 * Exit button handler that closes the dialog, calls shareToQqDirect and then terminates the
 * process.
 */
package com.beltazo.tourvids;

import android.content.DialogInterface;

class TourvidsExitDialogListener implements DialogInterface.OnClickListener {
    final TourvidsMainActivity activity;

    TourvidsExitDialogListener(TourvidsMainActivity tourvidsMainActivity) {
        this.activity = tourvidsMainActivity;
    }

    public void onClick(DialogInterface dialog, int paramInt) {
        dialog.dismiss();
        this.activity.shareToQqDirect();
        // System.exit ends the process, so any work that must happen has to come before this line.
        System.exit(0);
    }
}
