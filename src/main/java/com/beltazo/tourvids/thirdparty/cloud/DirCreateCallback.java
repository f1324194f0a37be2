/*
 * Continues a video upload after the user's cloud directory is created. Success restarts the chain
 * at CloudManager.uploadVideo with the same file and listener, and failure passes the cloud's
 * error code and message to the upload listener.
 */
package com.beltazo.tourvids.thirdparty.cloud;

import java.io.File;

class DirCreateCallback implements VideoCloudDataLayer.DirCreateListener {

    final CloudManager manager;
    final File file;
    final VideoCloudDataLayer.UploadListener listener;

    DirCreateCallback(CloudManager manager, File file, VideoCloudDataLayer.UploadListener listener) {
        this.manager = manager;
        this.file = file;
        this.listener = listener;
    }

    @Override
    public void onFailure(String path, int errorCode, String msg) {
        listener.onError(errorCode, msg);
    }

    @Override
    public void onSuccess(String path, String accessUrl) {
        manager.uploadVideo(file, listener);
    }

}
