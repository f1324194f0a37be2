/*
 * Delivers a stat failure caused by an exception to a StatListener when run, as onFailure2 with
 * error code -1, the exception's message and the given path.
 */
package com.beltazo.tourvids.thirdparty.cloud;

class StatExceptionRunnable implements Runnable {

    final VideoCloudDataLayer owner;
    final VideoCloudDataLayer.StatListener listener;
    final String path;
    final Exception e;

    StatExceptionRunnable(VideoCloudDataLayer owner, VideoCloudDataLayer.StatListener listener, String path, Exception e) {
        this.owner = owner;
        this.listener = listener;
        this.path = path;
        this.e = e;
    }

    @Override
    public void run() {
        listener.onFailure2(path, -1, e.getMessage());
    }
}
