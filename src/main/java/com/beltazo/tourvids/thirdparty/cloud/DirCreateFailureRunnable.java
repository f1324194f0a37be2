/*
 * Relays a directory-creation failure to the listener of its DirCreateTaskCallback, passing that
 * callback's path with the stored error code and message.
 */
package com.beltazo.tourvids.thirdparty.cloud;

class DirCreateFailureRunnable implements Runnable {
    final DirCreateTaskCallback parent;
    final int errorCode;
    final String msg;

    DirCreateFailureRunnable(DirCreateTaskCallback parent, int errorCode, String msg) {
        this.parent = parent;
        this.errorCode = errorCode;
        this.msg = msg;
    }

    @Override
    public void run() {
        parent.listener.onFailure(parent.path, errorCode, msg);
    }
}
