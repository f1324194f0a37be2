/*
 * A DeleteListener that only writes a delete's outcome to the log. CloudManager uses it when
 * cancelling an upload, so a failure there never reaches a caller.
 */
package com.beltazo.tourvids.thirdparty.cloud;

import com.beltazo.tourvids.util.Logger;

class DeleteLogCallback implements VideoCloudDataLayer.DeleteListener {

    final CloudManager manager;

    DeleteLogCallback(CloudManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(String path) {
        Logger.log("CloudManager", "delete ok " + path);
    }

    @Override
    public void onFailure(String path, int errorCode, String msg) {
        Logger.log("CloudManager", "delete failed " + path + " msg: " + msg);
    }
}
