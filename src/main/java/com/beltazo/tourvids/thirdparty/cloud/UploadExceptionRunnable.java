/*
 * A runnable that reports a caught exception to an UploadListener as error code -1 with the
 * exception's message, which may be null.
 */
package com.beltazo.tourvids.thirdparty.cloud;

class UploadExceptionRunnable implements Runnable {

    final VideoCloudDataLayer owner;
    final VideoCloudDataLayer.UploadListener listener;
    final Exception e;

    UploadExceptionRunnable(VideoCloudDataLayer owner, VideoCloudDataLayer.UploadListener listener, Exception e) {
        this.owner = owner;
        this.listener = listener;
        this.e = e;
    }

    @Override
    public void run() {
        listener.onError(-1, e.getMessage());
    }
}
