/*
 * Listens to the video file upload for one item, reporting progress and, on success, storing the
 * video URL and updating media tags before telling the server. Error code -4018 is treated like
 * success. Any other error clears the cached video key and marks the item failed.
 */
package com.beltazo.tourvids;

import com.beltazo.tourvids.thirdparty.api.ThirdPartyKeys;
import com.beltazo.tourvids.thirdparty.cloud.VideoCloudDataLayer;
import com.beltazo.tourvids.util.Logger;
import com.tencent.upload.task.Dentry;
import com.tencent.upload.task.ITask;

class TourvidsVideoUploadListener implements VideoCloudDataLayer.UploadListener {
    final TourvidsMainActivity.UploadItem uploadItem;

    TourvidsVideoUploadListener(TourvidsMainActivity.UploadItem uploadItem) {
        this.uploadItem = uploadItem;
    }

    public void onError(int i, String s) {
        Logger.log("TourvidsMainActivity", "Failed video " + i + " " + s);
        // This code goes the same way as success, without updating tags or the description.
        if (i == -4018) {
            this.uploadItem.mediaReady = true;
            this.uploadItem.updateProgress(99);
            this.uploadItem.notifyServerUpload();
            return;
        }
        // Clearing scopeList makes the next TourvidsUploadRunnable pass request a new video key.
        ThirdPartyKeys.scopeList = "";
        this.uploadItem.mediaReady = false;
        this.uploadItem.showUploadFailed();
    }

    public void onProgress(long totalSize, long curPos) {
        // Example: totalSize 4000 and curPos 1000 give 25. 100 is not forwarded.
        int i = (int) ((100 * curPos) / ((float) (1 * totalSize)));
        if (i < 100) {
            this.uploadItem.updateProgress(i);
        }
        Logger.log("TourvidsMainActivity", "video  " + this.uploadItem.media.getPath() + "  " + i);
    }

    public void onStateChanged(ITask.TaskState taskState) {
    }

    public void onSuccess(Dentry dentry) {
        Logger.log("TourvidsMainActivity", "Succeed video " + dentry.accessUrl);
        this.uploadItem.mediaReady = true;
        this.uploadItem.description = dentry.accessUrl;
        // The server is notified only when the tag update returns true.
        if (this.uploadItem.updateMediaTags(dentry.accessUrl)) {
            this.uploadItem.notifyServerUpload();
        } else {
            this.uploadItem.showUploadFailed();
        }
    }
}
