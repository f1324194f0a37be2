/*
 * Handles the video key request. A result of 1 starts the video file upload, and any other value
 * marks the item failed.
 */
package com.beltazo.tourvids;

import com.beltazo.tourvids.callback.Listener;

class TourvidsVideoUrlCallback implements Listener {
    final TourvidsUploadRunnable uploadRunnable;

    TourvidsVideoUrlCallback(TourvidsUploadRunnable tourvidsUploadRunnable) {
        this.uploadRunnable = tourvidsUploadRunnable;
    }

    public void onResult(int paramInt) {
        if (paramInt == 1) {
            this.uploadRunnable.uploadItem.uploadFile();
        } else {
            this.uploadRunnable.uploadItem.showUploadFailed();
        }
    }
}
