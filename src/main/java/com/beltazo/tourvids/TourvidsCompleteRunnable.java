/*
 * Finishes an upload item by removing its view and then either sharing the uploaded media or
 * opening the recommend page.
 */
package com.beltazo.tourvids;

class TourvidsCompleteRunnable implements Runnable {
    final TourvidsMainActivity.UploadItem uploadItem;

    TourvidsCompleteRunnable(TourvidsMainActivity.UploadItem uploadItem) {
        this.uploadItem = uploadItem;
    }

    public void run() {
        this.uploadItem.removeItemView(true);
        // A nonzero shareType takes priority. The recommend page opens only when pendingAtyId is
        // not -1.
        if (this.uploadItem.shareType != 0) {
            this.uploadItem.tourvidsMainActivity.shareUploadedMedia(this.uploadItem);
        } else if (this.uploadItem.tourvidsMainActivity.pendingAtyId != -1) {
            this.uploadItem.tourvidsMainActivity.openRecommendWeb(this.uploadItem.tourvidsMainActivity.pendingAtyId);
        }
    }
}
