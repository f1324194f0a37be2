/*
 * Any click on the view this listener is attached to asks the splash screen to schedule entry into
 * the app.
 */
package com.beltazo.tourvids;

import android.view.View;

class SplashClickListener implements View.OnClickListener {
    final SplashActivity activity;

    SplashClickListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    public void onClick(View view) {
        this.activity.scheduleEnter();
    }
}
