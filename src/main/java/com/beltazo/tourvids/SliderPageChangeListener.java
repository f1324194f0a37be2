/*
 * Watches the slider pager. Selecting a page calls showPage with its index, and swiping past the
 * last slide (index 3) calls showPage(4). onPageScrolled records the position in lastPageIndex,
 * and onPageScrollStateChanged keeps the previous scroll state in spareCounter; together they
 * detect the overscroll.
 */
package com.beltazo.tourvids;

import android.support.v4.view.ViewPager;

class SliderPageChangeListener implements ViewPager.OnPageChangeListener {
    final SlidersActivity activity;

    SliderPageChangeListener(SlidersActivity slidersActivity) {
        this.activity = slidersActivity;
    }

    public void onPageScrollStateChanged(int state) {
        // Swiped on past the last slide: leave the sliders.
        if (this.activity.spareCounter == 1 && state == 0 && this.activity.lastPageIndex == 3) {
            this.activity.showPage(4);
        }
        // Stored after the check, so the next call compares against the previous state. A change
        // from 1 (dragging) to 0 (idle) means a drag ended without settling on a new page.
        this.activity.spareCounter = state;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Stops and shrinks both edge glows on every scroll, so no overscroll glow shows at either
        // end.
        if (this.activity.leftEdgeEffect != null && this.activity.rightEdgeEffect != null) {
            this.activity.leftEdgeEffect.finish();
            this.activity.rightEdgeEffect.finish();
            this.activity.leftEdgeEffect.setSize(0, 0);
            this.activity.rightEdgeEffect.setSize(0, 0);
        }
        this.activity.lastPageIndex = position;
    }

    public void onPageSelected(int position) {
        this.activity.showPage(position);
    }
}
