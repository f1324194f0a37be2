/*
 * Relays a cloud delete failure to the listener held by its DeleteTaskCallback, passing that
 * callback's path with the stored error code and message.
 */
package com.beltazo.tourvids.thirdparty.cloud;

class DeleteFailureRunnable implements Runnable {

    final DeleteTaskCallback parent;
    final int errorCode;
    final String msg;

    DeleteFailureRunnable(DeleteTaskCallback parent, int errorCode, String msg) {
        this.parent = parent;
        this.errorCode = errorCode;
        this.msg = msg;
    }

    @Override
    public void run() {
        parent.listener.onFailure(parent.path, errorCode, msg);
    }
}
