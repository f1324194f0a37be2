/*
 * Removes the item's view and shares its uploaded media. TourvidsUploadRunnable posts it 500 ms
 * after an item is found already on the server.
 */
package com.beltazo.tourvids;

class TourvidsUploadRetryRunnable implements Runnable {
    final TourvidsUploadRunnable uploadRunnable;

    TourvidsUploadRetryRunnable(TourvidsUploadRunnable tourvidsUploadRunnable) {
        this.uploadRunnable = tourvidsUploadRunnable;
    }

    public void run() {
        this.uploadRunnable.uploadItem.removeItemView(true);
        this.uploadRunnable.uploadItem.tourvidsMainActivity.shareUploadedMedia(this.uploadRunnable.uploadItem);
    }
}
