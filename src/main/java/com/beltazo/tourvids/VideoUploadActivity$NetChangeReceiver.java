package com.beltazo.tourvids;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VideoUploadActivity$NetChangeReceiver extends BroadcastReceiver {

        final VideoUploadActivity activity;
        public VideoUploadActivity$NetChangeReceiver(VideoUploadActivity activity) {
            this.activity =activity;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            // only while the video file is uploading
            if (activity.uploadState == 2) {
                activity.checkNetworkAndUpload();
            }
        }

}
