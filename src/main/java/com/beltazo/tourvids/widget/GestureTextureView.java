/*
 * Feeds every touch to a GestureDetector. A single tap goes to onTouchFocus when taps are enabled.
 * A fling goes to one of four swipe callbacks when flings are enabled, chosen by whichever axis
 * moved further, and only if that movement is at least 40 dp. Both switches start off, so nothing
 * is reported until they are set.
 */
package com.beltazo.tourvids.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;

/** The camera preview: a tap asks for focus there, a swipe in one of four directions is reported. */
public class GestureTextureView extends TextureView {
    public interface GestureListener {
        void onTouchFocus(MotionEvent event);

        void onSwipeLeft();

        void onSwipeRight();

        void onSwipeUp();

        void onSwipeDown();
    }

    private static final int MIN_SWIPE_DP = 40;
    private GestureListener listener;
    private boolean flingEnabled, tapEnabled;
    private final GestureDetector detector;

    public GestureTextureView(Context context) {
        this(context, null);
    }

    public GestureTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming ACTION_DOWN is needed so the detector sees the rest of the gesture and
                // can report taps and flings.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (tapEnabled && listener != null) {
                    listener.onTouchFocus(e);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when the detector missed the down event, and then the distance
                // cannot be measured.
                if (!flingEnabled || listener == null || e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX(), dy = e2.getY() - e1.getY();
                float min = MIN_SWIPE_DP * getResources().getDisplayMetrics().density;
                // The larger axis wins and ties go vertical. For example, at density 3 the minimum
                // is 120 px, so dx=-150, dy=40 reports a left swipe, while dx=-100 reports
                // nothing.
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (Math.abs(dx) < min) {
                        return false;
                    }
                    if (dx > 0) {
                        listener.onSwipeRight();
                    } else {
                        listener.onSwipeLeft();
                    }
                } else {
                    if (Math.abs(dy) < min) {
                        return false;
                    }
                    if (dy > 0) {
                        listener.onSwipeDown();
                    } else {
                        listener.onSwipeUp();
                    }
                }
                return true;
            }
        });
    }

    public void setOnGestureTextureViewListener(GestureListener listener) {
        this.listener = listener;
    }

    public void setIsFlingGestureEnable(boolean enabled) {
        flingEnabled = enabled;
    }

    public void setIsTapGestureEnable(boolean enabled) {
        tapEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the detector does not consume an event, the TextureView's own handling gets it.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
