/*
 * Shows the splash cover layout and image, and shows the market image as well when the activity's
 * marketLoaded flag is set.
 */
package com.beltazo.tourvids;

import android.view.View;

class SplashRevealRunnable implements Runnable {
    final SplashActivity activity;

    SplashRevealRunnable(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    public void run() {
        this.activity.coverLayout.setVisibility(View.VISIBLE);
        this.activity.coverImage.setVisibility(View.VISIBLE);
        if (this.activity.marketLoaded) {
            this.activity.marketImage.setVisibility(View.VISIBLE);
        }
    }
}
