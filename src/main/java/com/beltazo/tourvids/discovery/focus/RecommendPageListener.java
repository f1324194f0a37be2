/*
 * Page-change listener that keeps the recommend fragment's currentPage and indicator in step with
 * the pager, both while a page is being dragged and once a page is selected.
 */
package com.beltazo.tourvids.discovery.focus;

import android.support.v4.view.ViewPager;

class RecommendPageListener implements ViewPager.OnPageChangeListener {
    final RecommendFragment fragment;

    RecommendPageListener(RecommendFragment recommendFragment) {
        this.fragment = recommendFragment;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int offsetPixels) {
        this.fragment.currentPage = i;
        if (this.fragment.currentPage == i) {
            // Past half the offset the next page's indicator lights up: with i = 2 and f = 0.7,
            // updateIndicator(3) is called, while at f = 0.3 it stays on 2.
            if (f > 0.5f) {
                this.fragment.updateIndicator(this.fragment.currentPage + 1);
                return;
            } else {
                this.fragment.updateIndicator(this.fragment.currentPage);
                return;
            }
        }
        if (f < 0.5f) {
            this.fragment.updateIndicator(this.fragment.currentPage - 1);
        } else {
            this.fragment.updateIndicator(this.fragment.currentPage);
        }
    }

    @Override
    public void onPageSelected(int i) {
        // A settled selection sets the indicator to exactly the chosen page, replacing whatever
        // the scroll callback showed.
        this.fragment.currentPage = i;
        this.fragment.updateIndicator(i);
    }
}
