/*
 * Turns a short tap on a side page of a ViewPager into a smooth move to that page, ahead of the
 * normal pager handling. dispatchTouchEvent remembers where ACTION_DOWN landed. On ACTION_UP
 * within touch slop of that point, it looks for a child whose hit rectangle contains the tap and
 * whose tag is an Integer other than the current item, selects that item and consumes the UP.
 * Every other event, including taps on the current page, goes to ViewPager as usual.
 */
package com.beltazo.tourvids.widget.clipViewPager;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/** A ViewPager that shows its neighbouring cards; a tap on a side card (pages are tagged with their position) selects it. */
public class ClipViewPager extends ViewPager {
    private final Rect hit = new Rect();
    private final int touchSlop;
    private float downX, downY;

    public ClipViewPager(Context context) {
        this(context, null);
    }

    public ClipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The platform's drag threshold in pixels, scaled for the display. Movement below it in
        // both axes counts as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP
                && Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
            // Children are laid out side by side along the pager's horizontal scroll, so their hit
            // rectangles are in scrolled coordinates and the tap's x needs getScrollX added. y
            // needs no change.
            float x = ev.getX() + getScrollX();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.getHitRect(hit);
                // The tag must be the page's Integer position. Untagged pages, other tag types and
                // the current page fall through to normal handling, so a tap on the centre card
                // still clicks it.
                if (hit.contains((int) x, (int) ev.getY()) && child.getTag() instanceof Integer
                        && (Integer) child.getTag() != getCurrentItem()) {
                    setCurrentItem((Integer) child.getTag(), true);
                    // Returning here keeps this UP from the pager and from the child under the
                    // finger, so the tap selects the side page without also clicking it.
                    return true;
                }
            }
        }
        // Down, move and other events always reach the pager, so swipes keep working.
        return super.dispatchTouchEvent(ev);
    }
}
