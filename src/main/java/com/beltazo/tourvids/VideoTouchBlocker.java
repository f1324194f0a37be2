/*
 * Touch listener that consumes every touch it receives.
 */
package com.beltazo.tourvids;

import android.view.MotionEvent;
import android.view.View;

class VideoTouchBlocker implements View.OnTouchListener {
    final VideoProcessMainActivity activity;

    VideoTouchBlocker(VideoProcessMainActivity videoProcessMainActivity) {
        this.activity = videoProcessMainActivity;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true marks the event as handled, so the view's own touch handling does not
        // run.
        return true;
    }
}
