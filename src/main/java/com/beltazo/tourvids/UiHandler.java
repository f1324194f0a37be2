/*
 * Main-thread handler for the upload screen's preview player. It applies duration and position
 * messages to playProgress and restarts the player on the end message.
 */
package com.beltazo.tourvids;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// 10005: the preview's duration (ms); 10006: its position (ms); 10007: it reached its end, play it again
class UiHandler extends Handler {
    final VideoUploadActivity activity;

    UiHandler(VideoUploadActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10005:
                // msg.obj must be a Long. It is narrowed to int, which holds durations up to about
                // 24 days in milliseconds.
                this.activity.playProgress.setMax((int) ((Long) msg.obj).longValue());
                break;
            case 10006:
                this.activity.playProgress.setProgress((int) ((Long) msg.obj).longValue());
                break;
            case 10007:
                this.activity.restartPlayer();
                break;
            default:
                break;
        }
    }
}
