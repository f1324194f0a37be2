/*
 * Opens SlidersActivity, jumps straight to the slide at index 3, and drags left across the pager
 * in one gesture, expecting CameraMainActivity to be started and the slides to finish. The main
 * looper is drained after the jump and after the gesture, so posted work has run before the
 * assertions.
 */
package com.beltazo.tourvids.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.beltazo.tourvids.AppTest;
import com.beltazo.tourvids.CameraMainActivity;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.SlidersActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The old first-run slides; swiping on past the last slide opens the camera. */
public class SlidersTest extends AppTest {
    @Test
    public void swipePastLastSlideOpensCamera() {
        SlidersActivity sliders = Robolectric.buildActivity(SlidersActivity.class).setup().get();
        ViewPager pager = (ViewPager) sliders.findViewById(R.id.activitySliders_viewPager);
        // The jump is made without animation, so the pager already rests on index 3 when the drag
        // begins.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Every event shares this down time t, so the pager treats them as one gesture.
        long t = SystemClock.uptimeMillis();
        // The drag starts at 80% of the width, halfway down the pager.
        float y = pager.getHeight() / 2f, x = pager.getWidth() * 0.8f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 20 px at 10 ms steps, then an up at t + 200 that is 200 px left of the
        // start.
        for (int i = 1; i <= 10; i++)
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 20, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x - 200, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CameraMainActivity.class.getName(), shadowOf(sliders).getNextStartedActivity().getComponent().getClassName());
        assertTrue(sliders.isFinishing());
    }
}
