/*
 * Dialog button handler that dismisses the dialog and then closes the slider activity, whichever
 * button it is attached to.
 */
package com.beltazo.tourvids;

import android.content.DialogInterface;

class CameraNoticeListener implements DialogInterface.OnClickListener {
    final SlidersActivity activity;

    CameraNoticeListener(SlidersActivity slidersActivity) {
        this.activity = slidersActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.finish();
    }
}
