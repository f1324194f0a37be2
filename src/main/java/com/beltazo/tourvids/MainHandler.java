/*
 * Main-looper handler bound to the share activity; it receives messages on the UI thread but acts
 * on none of them.
 */
package com.beltazo.tourvids;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MainHandler extends Handler {
    final VideoShareActivity2 activity;

    MainHandler(VideoShareActivity2 activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
