/*
 * Dialog button handler that closes the dialog and does nothing else.
 */
package com.beltazo.tourvids;

import android.content.DialogInterface;

class TourvidsDismissDialogListener implements DialogInterface.OnClickListener {
    final TourvidsMainActivity activity;

    TourvidsDismissDialogListener(TourvidsMainActivity tourvidsMainActivity) {
        this.activity = tourvidsMainActivity;
    }

    public void onClick(DialogInterface dialog, int paramInt) {
        dialog.dismiss();
    }
}
