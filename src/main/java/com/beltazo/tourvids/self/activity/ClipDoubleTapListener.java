/*
 * Double-tap zoom toggle: below midScale the view animates up to midScale, otherwise back down to
 * minScale, centred on the tap point.
 */
package com.beltazo.tourvids.self.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ClipDoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    final ClipZoomImageView view;

    ClipDoubleTapListener(ClipZoomImageView view) {
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent evt) {
        // While animating is set, taps are ignored, so two animators never compete.
        if (!view.animating) {
            float x = evt.getX();
            float y = evt.getY();

            if (view.getScale() < ClipZoomImageView.midScale) {
                view.postDelayed(view.new ZoomAnimator(ClipZoomImageView.midScale, x, y), 16);
                view.animating = true;
            } else {
                view.postDelayed(view.new ZoomAnimator(view.minScale, x, y), 16);
                view.animating = true;
            }
        }
        // Returns true every time, so the double tap counts as handled even when it is ignored.
        return true;
    }
}
