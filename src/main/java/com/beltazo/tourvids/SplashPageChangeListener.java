/*
 * Keeps the splash slide indicator in step with a ViewPager and starts the app when the user
 * finishes a drag on position 3 without moving to another page. The scroll callbacks write
 * pageOffsetA, pageOffsetB and pageScrollState back into the activity, and the callbacks read
 * these values on later events.
 */
package com.beltazo.tourvids;

import android.support.v4.view.ViewPager;

import com.beltazo.tourvids.util.Logger;

class SplashPageChangeListener implements ViewPager.OnPageChangeListener {
    final SplashActivity activity;

    SplashPageChangeListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    /**
     * ViewPager scroll states are 0 idle, 1 dragging and 2 settling, so the test matches a drag
     * that ends straight in idle while the last scrolled position was 3.
     */
    public void onPageScrollStateChanged(int state) {
        if (this.activity.pageOffsetB == 1 && state == 0 && this.activity.pageOffsetA == 3) {
            this.activity.scheduleEnter();
        }
        // Stored as the previous state for the next callback.
        this.activity.pageOffsetB = state;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // When both edge objects are set, they are finished and shrunk to zero on every scroll
        // event.
        if (!(this.activity.leftEdge == null || this.activity.rightEdge == null)) {
            this.activity.leftEdge.finish();
            this.activity.rightEdge.finish();
            this.activity.leftEdge.setSize(0, 0);
            this.activity.rightEdge.setSize(0, 0);
        }
        this.activity.pageOffsetA = position;
        // If position equals the current page, the drag goes forward and past half shows the next
        // slide. Otherwise position is the page before, and under half shows that page. Example:
        // on page 2, position 2 at 0.7 selects 3, and position 1 at 0.3 selects 1.
        if (this.activity.pageScrollState == position) {
            if (positionOffset > 0.5f) {
                this.activity.selectSlide(this.activity.pageScrollState + 1);
            } else {
                this.activity.selectSlide(this.activity.pageScrollState);
            }
        } else if (positionOffset < 0.5f) {
            this.activity.selectSlide(this.activity.pageScrollState - 1);
        } else {
            this.activity.selectSlide(this.activity.pageScrollState);
        }
    }

    /**
     * Records the settled page as the current one and selects it.
     */
    public void onPageSelected(int position) {
        switch (position) {
            default:
                this.activity.pageScrollState = position;
                this.activity.selectSlide(position);
                Logger.log("SlidersActivity", "onPageSelected " + position);
                return;
        }
    }
}
