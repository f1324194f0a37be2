/*
 * Drives one pass of an item's upload. It decides whether the item is already on the server, ready
 * to report, or still needs its video and cover uploaded, and it requests keys through the session
 * when the cached ones are empty. It may be run again to retry, since the listeners reset the
 * ready flags and keys on failure.
 */
package com.beltazo.tourvids;

import android.text.TextUtils;

import com.beltazo.tourvids.thirdparty.api.ThirdPartyKeys;

class TourvidsUploadRunnable implements Runnable {
    final TourvidsMainActivity.UploadItem uploadItem;

    TourvidsUploadRunnable(TourvidsMainActivity.UploadItem uploadItem) {
        this.uploadItem = uploadItem;
    }

    public void run() {
        // A positive server id means the server already has the media, so the view shows 100 and
        // success and then shares after 500 ms.
        if (this.uploadItem.media.getVideoServer().getId() > 0) {
            this.uploadItem.updateProgress(100);
            this.uploadItem.showUploadSuccess();
            this.uploadItem.tourvidsMainActivity.handler.postDelayed(new TourvidsUploadRetryRunnable(this), 500);
        } else if (this.uploadItem.uploadFinished && ((this.uploadItem.media.isVideo() && this.uploadItem.uploadReady && this.uploadItem.mediaReady) || (!this.uploadItem.media.isVideo() && this.uploadItem.uploadReady))) {
            this.uploadItem.updateProgress(99);
            this.uploadItem.notifyServerUpload();
        } else {
            // The video step and the cover step below are independent, so one pass can start both.
            if (this.uploadItem.media.isVideo() && !this.uploadItem.mediaReady) {
                // An empty scopeList means no video key is cached yet, so one is requested first.
                if (TextUtils.isEmpty(ThirdPartyKeys.scopeList)) {
                    this.uploadItem.tourvidsMainActivity.session.requestVideoKey(new TourvidsVideoUrlCallback(this));
                } else {
                    this.uploadItem.uploadFile();
                }
            }
            if (!this.uploadItem.uploadReady) {
                // An empty packageName means no cover key is cached yet.
                if (TextUtils.isEmpty(ThirdPartyKeys.packageName)) {
                    this.uploadItem.tourvidsMainActivity.session.requestCoverKey(new TourvidsCoverUrlCallback(this));
                } else {
                    this.uploadItem.prepareUploadFile();
                }
            }
        }
    }
}
