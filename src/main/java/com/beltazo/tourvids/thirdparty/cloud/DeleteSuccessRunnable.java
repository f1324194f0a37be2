/*
 * Reports a finished delete to the listener stored in its DeleteTaskCallback, passing that
 * callback's path.
 */
package com.beltazo.tourvids.thirdparty.cloud;

class DeleteSuccessRunnable implements Runnable {
    final DeleteTaskCallback parent;

    DeleteSuccessRunnable(DeleteTaskCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.listener.onSuccess(parent.path);
    }
}
