/*
 * Handler for the registration screen that turns message 1, which the countdown timer posts, into
 * an updateCountdown call; it ignores any other message code.
 */
package com.beltazo.tourvids.map.activity;

import android.os.Handler;
import android.os.Message;

class RegisterHandler extends Handler {
    final RegisterActivity activity;

    RegisterHandler(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.activity.updateCountdown();
                return;
            default:
                return;
        }
    }
}
