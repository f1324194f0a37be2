/*
 * Forwards every touch on the view it is attached to into the activity's viewPager, and returns
 * whether the pager consumed it.
 */
package com.beltazo.tourvids.map.activity;

import android.view.MotionEvent;
import android.view.View;

class ScanTouchListener implements View.OnTouchListener {
    final MediaScanCardActivity activity;

    ScanTouchListener(MediaScanCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return activity.viewPager.dispatchTouchEvent(event);
    }
}
