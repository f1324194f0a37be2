/*
 * Handles the cover key request. A result of 1 starts preparing the cover file, and any other
 * value marks the item as failed.
 */
package com.beltazo.tourvids;

import com.beltazo.tourvids.callback.Listener;

class TourvidsCoverUrlCallback implements Listener {
    final TourvidsUploadRunnable uploadRunnable;

    TourvidsCoverUrlCallback(TourvidsUploadRunnable tourvidsUploadRunnable) {
        this.uploadRunnable = tourvidsUploadRunnable;
    }

    public void onResult(int paramInt) {
        if (paramInt == 1) {
            this.uploadRunnable.uploadItem.prepareUploadFile();
        } else {
            this.uploadRunnable.uploadItem.showUploadFailed();
        }
    }
}
