/*
 * Delivers a delete failure caused by an exception to a DeleteListener when run, as error code -1
 * with the exception's message and the given path.
 */
package com.beltazo.tourvids.thirdparty.cloud;

class DeleteExceptionRunnable implements Runnable {

    final VideoCloudDataLayer owner;
    final VideoCloudDataLayer.DeleteListener listener;
    final String path;
    final Exception e;

    DeleteExceptionRunnable(VideoCloudDataLayer owner, VideoCloudDataLayer.DeleteListener listener, String path, Exception e) {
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
