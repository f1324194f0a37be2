/*
 * Finishes replacing a remote video whose size differs from the local file. Once the old object is
 * deleted, the local file is uploaded to CloudManager's pendingDentry with the attributes
 * FileSizeCheckCallback prepared.
 */
package com.beltazo.tourvids.thirdparty.cloud;

import com.beltazo.tourvids.util.Logger;

class DeleteThenUploadCallback implements VideoCloudDataLayer.DeleteListener {

    final FileSizeCheckCallback parent;

    DeleteThenUploadCallback(FileSizeCheckCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(String path) {
        parent.manager.dataLayer.uploadFile(parent.path, parent.manager.pendingDentry, parent.attr, parent.listener);
    }

    /**
     * A failed delete ends the upload with code -2.
     */
    @Override
    public void onFailure(String path, int errorCode, String msg) {
        Logger.log("CloudManager", "delete failed " + path + " msg: " + msg);
        parent.listener.onError(-2, msg);
    }
}
