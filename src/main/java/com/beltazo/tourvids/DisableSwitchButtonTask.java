/*
 * Runnable that, when run, disables the HDR button of the CameraMainActivity it was built with.
 */
package com.beltazo.tourvids;

class DisableSwitchButtonTask implements Runnable {
    final CameraMainActivity activity;

    DisableSwitchButtonTask(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hdrButton.setEnabled(false);
    }
}
