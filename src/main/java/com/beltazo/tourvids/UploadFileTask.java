/*
 * Starts the video file upload through the CloudManager singleton and routes each listener
 * callback to the upload activity. Success, progress and error are each posted with runOnUiThread
 * before touching the activity. Success hands the returned Dentry to setDentryAndCommit. Errors
 * either retry or show a failure.
 */
package com.beltazo.tourvids;

import com.beltazo.tourvids.thirdparty.cloud.CloudManager;
import com.beltazo.tourvids.thirdparty.cloud.VideoCloudDataLayer;
import com.tencent.upload.task.Dentry;
import com.tencent.upload.task.ITask;

// uploads the video file to the cloud; its address is then committed to the server
class UploadFileTask implements Runnable {
    final VideoUploadActivity activity;

    UploadFileTask(VideoUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CloudManager.getInstance().uploadVideo(this.activity.videoFile, new VideoCloudDataLayer.UploadListener() {
            @Override
            public void onSuccess(final Dentry dentry) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.setDentryAndCommit(dentry);
                    }
                });
            }

            @Override
            public void onProgress(final long totalSize, final long sendSize) {
                // A zero total is skipped, which avoids dividing by zero. Otherwise the percent
                // uses whole-number division: 350 of 1000 bytes gives 35.
                if (totalSize > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The percent is computed on the uploader's thread and captured;
                            // whether it is shown is left to updateProgressIfInRange.
                            activity.updateProgressIfInRange(sendSize * 100 / totalSize);
                        }
                    });
                }
            }

            @Override
            public void onError(final int errorCode, final String errorMsg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // -4018: the file stands in the cloud already
                        if (errorCode == -4018) {
                            // The message goes to uploadAgain in this case; every other code goes
                            // to the toast-showing failure path.
                            activity.uploadAgain(errorMsg);
                        } else {
                            activity.processUploadFailedToast(errorMsg);
                        }
                    }
                });
            }

            // State changes are ignored; only progress and the final callbacks drive the screen.
            @Override
            public void onStateChanged(ITask.TaskState state) {
            }
        });
    }
}
