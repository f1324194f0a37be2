/*
 * Runnable that, when run, disables the stabilization button of the CameraMainActivity passed to
 * its constructor.
 */
package com.beltazo.tourvids;

class DisableFlashButtonTask implements Runnable {
    final CameraMainActivity activity;

    DisableFlashButtonTask(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.stabilizationButton.setEnabled(false);
    }
}
