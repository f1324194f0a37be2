/*
 * Delivers a directory-creation failure caused by an exception to a DirCreateListener when run,
 * using error code -1, the exception's message and the given path.
 */
package com.beltazo.tourvids.thirdparty.cloud;

class DirCreateExceptionRunnable implements Runnable {

    final VideoCloudDataLayer owner;
    final VideoCloudDataLayer.DirCreateListener listener;
    final String path;
    final Exception e;

    DirCreateExceptionRunnable(VideoCloudDataLayer owner, VideoCloudDataLayer.DirCreateListener listener, String path, Exception e) {
        this.owner = owner;
        this.listener = listener;
        this.path = path;
        this.e = e;
    }

    @Override
    public void run() {
        listener.onFailure(path, -1, e.getMessage());
    }
}
