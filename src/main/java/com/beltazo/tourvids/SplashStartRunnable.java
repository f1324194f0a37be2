/*
 * Starts entering the app from the splash screen.
 */
package com.beltazo.tourvids;

class SplashStartRunnable implements Runnable {
    final SplashActivity activity;

    SplashStartRunnable(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    public void run() {
        this.activity.enterApp();
    }
}
