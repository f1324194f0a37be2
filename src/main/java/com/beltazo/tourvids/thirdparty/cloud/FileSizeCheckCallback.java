/*
 * Checks the remote entry before an upload: if its size differs from the local file's, it deletes
 * manager.pendingDentry and continues through DeleteThenUploadCallback; a matching size or error
 * -166 uploads at once, and any other error goes to the listener.
 */
package com.beltazo.tourvids.thirdparty.cloud;

import com.beltazo.tourvids.util.Logger;
import com.tencent.upload.task.Dentry;
import com.tencent.upload.task.VideoAttr;

import java.io.File;

class FileSizeCheckCallback implements VideoCloudDataLayer.StatListener {

    final CloudManager manager;
    final File file;
    final String path;
    final VideoAttr attr;
    final VideoCloudDataLayer.UploadListener listener;

    FileSizeCheckCallback(CloudManager manager, File file, String path, VideoAttr attr, VideoCloudDataLayer.UploadListener listener) {
        this.manager = manager;
        this.file = file;
        this.path = path;
        this.attr = attr;
        this.listener = listener;
    }

    @Override
    public void onFailure2(String path, int errorCode, String msg) {
        if (errorCode == -166) {
            // Uploads from the constructor's path, not the path passed to this method.
            manager.dataLayer.uploadFile(this.path, manager.pendingDentry, this.attr, listener);
        } else {
            listener.onError(errorCode, msg);
        }
    }

    @Override
    public void onSuccess2(String path, Dentry dentry) {
        // A stored size of 100 against a local length of 120 takes the delete branch.
        if (dentry.fileSize != file.length()) {
            Logger.log("CloudManager",
                    "current file " + file.getAbsolutePath() + " size: " + file.length());
            Logger.log("CloudManager", "delete MVS file " + path + " size: " + dentry.fileSize);

            // Passes this callback so the next step reuses its file, path, attributes and
            // listener.
            manager.dataLayer.deleteFile(manager.pendingDentry, new DeleteThenUploadCallback(this));
        } else {
            manager.dataLayer.uploadFile(this.path, manager.pendingDentry, this.attr, listener);
        }
    }
}
