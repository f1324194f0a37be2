/*
 * Runnable that, when run, disables the beauty button of the CameraMainActivity it was built with.
 */
package com.beltazo.tourvids;

class DisableCaptureButtonTask implements Runnable {
    final CameraMainActivity activity;

    DisableCaptureButtonTask(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.beautyButton.setEnabled(false);
    }
}
