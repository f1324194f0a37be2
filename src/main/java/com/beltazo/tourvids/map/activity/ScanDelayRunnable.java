/*
 * Runnable that, when run, asks the owning activity to refresh itself after a delete.
 */
package com.beltazo.tourvids.map.activity;

class ScanDelayRunnable implements Runnable {
    final DeleteMediaCallback outer;

    ScanDelayRunnable(DeleteMediaCallback deleteMediaCallback) {
        this.outer = deleteMediaCallback;
    }

    public void run() {
        this.outer.activity.refreshAfterDelete();
    }
}
