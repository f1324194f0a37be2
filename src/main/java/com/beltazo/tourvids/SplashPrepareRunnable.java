/*
 * Reloads the shared media library.
 */
package com.beltazo.tourvids;

import com.beltazo.tourvids.util.MediaLibrary;

class SplashPrepareRunnable implements Runnable {
    final SplashActivity activity;

    SplashPrepareRunnable(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    public void run() {
        MediaLibrary.reload();
    }
}
