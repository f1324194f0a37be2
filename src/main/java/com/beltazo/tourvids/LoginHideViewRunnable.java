/*
 * Makes the login screen's processing bar invisible once it runs.
 */
package com.beltazo.tourvids;

import android.view.View;

class LoginHideViewRunnable implements Runnable {
    final Login3rdActivity activity;

    LoginHideViewRunnable(Login3rdActivity login3rdActivity) {
        this.activity = login3rdActivity;
    }

    public void run() {
        // INVISIBLE hides the bar but keeps its layout space, unlike GONE.
        this.activity.processingBar.setVisibility(View.INVISIBLE);
    }
}
