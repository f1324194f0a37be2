/*
 * Handler tied to the splash screen whose handleMessage ignores every message.
 */
package com.beltazo.tourvids;

import android.os.Handler;
import android.os.Message;

class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    public void handleMessage(Message msg) {
        // The switch has only a default branch, so each message value returns without any effect.
        switch (msg.what) {
            default:
                return;
        }
    }
}
