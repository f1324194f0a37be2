/*
 * Dialog button handler for DraftActivity that closes the dialog and does nothing else; the
 * activity field is not read.
 */
package com.beltazo.tourvids.self.activity;

import android.content.DialogInterface;

class DraftDismissClickListener implements DialogInterface.OnClickListener {
    final DraftActivity activity;

    DraftDismissClickListener(DraftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
