/*
 * Bridges the upload task's listener methods to VideoCloudDataLayer's UploadListener by posting
 * each event through the owner's handler. It clears the owner's uploading flag when the task ends,
 * whether it succeeds or fails.
 */
package com.beltazo.tourvids.thirdparty.cloud;

import com.tencent.upload.task.Dentry;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;

// the cloud upload task's answers, handed to the UploadListener on the main thread
class UploadCallback implements IUploadTaskListener {

    final VideoCloudDataLayer owner;
    final String cloudPath;
    final Dentry dentry;
    final String tip;
    final VideoCloudDataLayer.UploadListener listener;

    UploadCallback(VideoCloudDataLayer owner, String cloudPath, Dentry dentry, String tip, VideoCloudDataLayer.UploadListener listener) {
        this.owner = owner;
        this.cloudPath = cloudPath;
        this.dentry = dentry;
        this.tip = tip;
        this.listener = listener;
    }

    @Override
    public void onUploadSucceed(final FileInfo fileInfo) {
        // On success the flag is cleared first, then the returned file URL is stored in the
        // dentry, so the listener receives a dentry that already holds its access URL.
        owner.handler.post(new Runnable() {
            public void run() {
                owner.uploading = false;
                dentry.setAccessUrl(fileInfo.url);
                listener.onSuccess(dentry);
            }
        });
    }

    @Override
    public void onUploadFailed(final int errorCode, final String errorMsg) {
        owner.handler.post(new Runnable() {
            public void run() {
                // Failure clears the flag before reporting, so the owner is not left marked as
                // uploading.
                owner.uploading = false;
                listener.onError(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void onUploadProgress(final long totalSize, final long sendSize) {
        // Progress and state events leave the uploading flag untouched.
        owner.handler.post(new Runnable() {
            public void run() {
                // The listener gets the total size first and the sent size second, the same order
                // the task supplies them.
                listener.onProgress(totalSize, sendSize);
            }
        });
    }

    @Override
    public void onUploadStateChange(final ITask.TaskState state) {
        owner.handler.post(new Runnable() {
            public void run() {
                listener.onStateChanged(state);
            }
        });
    }
}
