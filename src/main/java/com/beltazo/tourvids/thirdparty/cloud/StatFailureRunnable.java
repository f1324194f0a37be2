/*
 * Relays a stat failure to the listener of its ObjectStatCallback, passing that callback's path
 * with the stored error code and message.
 */
package com.beltazo.tourvids.thirdparty.cloud;

class StatFailureRunnable implements Runnable {

    final ObjectStatCallback callback;
    final int errorCode;
    final String msg;

    StatFailureRunnable(ObjectStatCallback callback, int errorCode, String msg) {
        this.callback = callback;
        this.errorCode = errorCode;
        this.msg = msg;
    }

    @Override
    public void run() {
        callback.listener.onFailure2(callback.path, errorCode, msg);
    }
}
