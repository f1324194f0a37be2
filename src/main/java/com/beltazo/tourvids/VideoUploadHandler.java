package com.beltazo.tourvids;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// 15: the network may be used: start, or go on with, the upload; 16: no network, wait
class VideoUploadHandler extends Handler {
    final VideoUploadActivity activity;

    VideoUploadHandler(VideoUploadActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 15) {
            if (this.activity.uploadState != -1) {
                this.activity.resumeUploadState();
            } else {
                this.activity.startUploadFlow();
            }
        }
    }
}
