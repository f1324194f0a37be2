/*
 * Cancel handler for DraftActivity dialogs; its body is empty, so cancelling a dialog does nothing
 * more.
 */
package com.beltazo.tourvids.self.activity;

import android.content.DialogInterface;

class DraftCancelListener implements DialogInterface.OnCancelListener {
    DraftCancelListener(DraftActivity activity) { this.activity = activity; }
    final DraftActivity activity;

    @Override
    public void onCancel(DialogInterface dialogInterface) {
    }
}
