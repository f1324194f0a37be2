/*
 * Watches device tilt while MediaScanCardActivity has its orientation locked, and hands control
 * back to the sensor once the device is held the same way as the lock. Readings within 10 degrees
 * of 0 or 180 count as upright, and within 10 degrees of 90 or 270 as sideways. All other angles
 * are ignored.
 */
package com.beltazo.tourvids.map.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

class ScanOrientationListener extends OrientationEventListener {
    final MediaScanCardActivity activity;

    ScanOrientationListener(MediaScanCardActivity activity, Context context){
        super(context);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int paramInt) {
        // For example, 355 or 175 release a lock whose isLandscape is false, while 265 or 95 fall
        // to the branch that releases a landscape lock.
        if (paramInt > 350 || paramInt < 10 || (paramInt > 170 && paramInt < 190)) {
            if (activity.orientationLocked && !activity.isLandscape) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                activity.orientationLocked = false;
                // Stops further orientation callbacks once the lock is released.
                disable();
            }
        } else if ((paramInt > 260 && paramInt < 280) || (paramInt > 80 && paramInt < 100)) {
            if (activity.orientationLocked && activity.isLandscape) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                activity.orientationLocked = false;
                disable();
            }
        }
    }
}
