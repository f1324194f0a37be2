/*
 * Main-thread handler for the share screen. It sets the preview bar's maximum, forwards upload
 * percentages to updateUploadProgress, and sets the preview position.
 */
package com.beltazo.tourvids;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// 10005: the preview's duration (ms); 10006: the upload's progress (percent); 10007: the preview's position (ms)
class UploadHandler extends Handler {
    final VideoShareActivity2 activity;

    UploadHandler(VideoShareActivity2 activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10005:
                // obj must be a Long; it is narrowed to int before use.
                this.activity.playProgress.setMax((int) ((Long) msg.obj).longValue());
                break;
            case 10006:
                this.activity.updateUploadProgress((Long) msg.obj);
                break;
            case 10007:
                // Position messages may carry no value; those are dropped instead of failing on
                // the unboxing.
                if (msg.obj != null) {
                    this.activity.playProgress.setProgress((int) ((Long) msg.obj).longValue());
                }
                break;
            default:
                break;
        }
    }
}
