/*
 * Dismisses the activity's share dialog when one exists, then makes the activity's processing bar
 * visible.
 */
package com.beltazo.tourvids;

import android.view.View;

class DismissLoadingRunnable implements Runnable {
    final Login3rdActivity activity;

    DismissLoadingRunnable(Login3rdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(activity.shareDialog != null) {
            activity.shareDialog.dismiss();
        }

        activity.processingBar.setVisibility(View.VISIBLE);
    }
}
