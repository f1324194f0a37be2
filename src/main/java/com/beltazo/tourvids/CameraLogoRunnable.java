/*
 * Puts the logo drawable on the activity's gettingPlaceIcon view and records in GlobalBean that
 * the logo is now shown.
 */
package com.beltazo.tourvids;

import com.beltazo.tourvids.beans.GlobalBean;

class CameraLogoRunnable implements Runnable {
    final CameraMainActivity activity;

    CameraLogoRunnable(CameraMainActivity cameraMainActivity) {
        this.activity = cameraMainActivity;
    }

    public void run() {
        this.activity.gettingPlaceIcon.setImageResource(R.drawable.logo);
        GlobalBean.setLogoShown(true);
    }
}
