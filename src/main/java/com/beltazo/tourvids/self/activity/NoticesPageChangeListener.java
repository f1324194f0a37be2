/*
 * Keeps the notice tabs in step with the ViewPager: each time a page is selected, its fragment is
 * given its index and the tabs are restyled.
 */
package com.beltazo.tourvids.self.activity;

import android.support.v4.view.ViewPager;

import com.beltazo.tourvids.self.c.BaseSysInfoFragment;

class NoticesPageChangeListener implements ViewPager.OnPageChangeListener {
    final NoticesActivity activity;

    NoticesPageChangeListener(NoticesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        ((BaseSysInfoFragment) activity.fragments.get(i)).setItemIndex(i);
        activity.updateTabStyles(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
