/*
 * Marks the share screen's upload as running and hands the video file to the CloudManager
 * singleton. Success and error callbacks are posted to the UI thread. Progress is passed to
 * sendUploadProgress directly from the callback's own thread, without that hop.
 */
package com.beltazo.tourvids;

import com.beltazo.tourvids.thirdparty.cloud.CloudManager;
import com.beltazo.tourvids.thirdparty.cloud.VideoCloudDataLayer;
import com.tencent.upload.task.Dentry;
import com.tencent.upload.task.ITask;

// uploads the video file to the cloud and routes the answers back to the activity's thread
class UploadRunnable implements Runnable {
    final VideoShareActivity2 activity;

    UploadRunnable(VideoShareActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Set on the thread running this task, before the upload is started.
        this.activity.uploadState = 1;
        CloudManager.getInstance().uploadVideo(this.activity.videoFile, new VideoCloudDataLayer.UploadListener() {
            @Override
            public void onSuccess(final Dentry dentry) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The returned Dentry is passed to startCloudUpload for the next stage.
                        activity.startCloudUpload(dentry);
                    }
                });
            }

            @Override
            public void onProgress(long totalSize, long sendSize) {
                if (totalSize > 0) {
                    // A zero total is skipped. For example, 1 of 3 bytes gives 33 by whole-number
                    // division.
                    activity.sendUploadProgress(sendSize * 100 / totalSize);
                }
            }

            @Override
            public void onError(final int errorCode, final String errorMsg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // -4018: the file stands in the cloud already
                        if (errorCode == -4018) {
                            // The message goes to retryUpload in this case; every other code ends
                            // in processUploadFailed.
                            activity.retryUpload(errorMsg);
                        } else {
                            activity.processUploadFailed(errorMsg);
                        }
                    }
                });
            }

            @Override
            public void onStateChanged(ITask.TaskState state) {
            }
        });
    }
}
