/*
 * Listens to the cover image upload for one item. It turns byte progress into a percentage, and on
 * success builds the item's location, title and, for photos, description from the returned URL
 * before telling the server. On failure it clears the cached cover key so the next upload pass
 * requests a new one.
 */
package com.beltazo.tourvids;

import com.beltazo.tourvids.thirdparty.api.ThirdPartyKeys;
import com.beltazo.tourvids.util.Logger;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;

class TourvidsCoverUploadListener implements IUploadTaskListener {
    final TourvidsMainActivity.UploadItem uploadItem;

    TourvidsCoverUploadListener(TourvidsMainActivity.UploadItem uploadItem) {
        this.uploadItem = uploadItem;
    }

    public void onUploadFailed(int i, String s) {
        Logger.log("TourvidsMainActivity", "failed cover " + s);
        this.uploadItem.uploadReady = false;
        this.uploadItem.showUploadFailed();
        // TourvidsUploadRunnable requests a cover key when packageName is empty, so clearing it
        // forces a new key request on retry.
        ThirdPartyKeys.packageName = "";
    }

    /**
     * l is the total and l2 the bytes sent.
     */
    public void onUploadProgress(long l, long l2) {
        int i = 0;
        // Photos report cover progress directly. Videos report it only after the video upload is
        // finished and ready, and otherwise i stays 0 and is just logged.
        if (!this.uploadItem.media.isVideo() || (this.uploadItem.media.isVideo() && this.uploadItem.uploadFinished && this.uploadItem.mediaReady)) {
            // Example: l=2000 and l2=500 give 25.
            i = (int) ((100 * l2) / ((float) (1 * l)));
            // This listener never reports 100. TourvidsUploadRunnable reports 100 when the server
            // id is positive.
            if (i == 100) {
                i = 99;
            }
            this.uploadItem.updateProgress(i);
        }
        Logger.log("TourvidsMainActivity", "cover  " + i);
    }

    public void onUploadStateChange(ITask.TaskState taskState) {
    }

    public void onUploadSucceed(FileInfo fileInfo) {
        Logger.log("TourvidsMainActivity", "Succeed cover " + fileInfo.url);
        this.uploadItem.location = fileInfo.url + "/autoorient";
        // Videos get their description from the video URL in TourvidsVideoUploadListener, so it is
        // not overwritten here.
        if (!this.uploadItem.media.isVideo()) {
            this.uploadItem.description = fileInfo.url;
        }
        this.uploadItem.title = fileInfo.url + "/thumbnail";
        this.uploadItem.uploadReady = true;
        this.uploadItem.notifyServerUpload();
    }
}
