/*
 * Dialog button handler for BindAccountActivity that only dismisses the dialog; the stored
 * activity is never read.
 */
package com.beltazo.tourvids.self.activity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final BindAccountActivity activity;

    DismissClickListener(BindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
