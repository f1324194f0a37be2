/*
 * Handles the stat of the user's upload directory. When the directory exists the chain moves on to
 * uploadVideo; on failure it either reports to the upload listener or creates the directory first.
 */
package com.beltazo.tourvids.thirdparty.cloud;

import com.tencent.upload.task.Dentry;

import java.io.File;

class StatUploadCallback implements VideoCloudDataLayer.StatListener {

    final CloudManager manager;
    final File file;
    final VideoCloudDataLayer.UploadListener listener;
    final Dentry dentry;

    StatUploadCallback(CloudManager manager, File file, VideoCloudDataLayer.UploadListener listener, Dentry dentry) {
        this.manager = manager;
        this.file = file;
        this.listener = listener;
        this.dentry = dentry;
    }

    @Override
    public void onFailure2(String path, int errorCode, String msg) {
        // Error code -1 goes to the listener; every other code leads to ensureDirAndUpload.
        if (errorCode == -1) {
            listener.onError(errorCode, msg);
        } else {
            manager.ensureDirAndUpload(file, dentry, listener);
        }
    }

    @Override
    public void onSuccess2(String path, Dentry dentry) {
        // existed
        manager.uploadVideo(file, listener);
    }
}
