/*
 * Feeds the splash activity's prebuilt slider views to a pager, using each view as its own page
 * key. A view is added to the container when its page is created and removed when the page is
 * destroyed.
 */
package com.beltazo.tourvids;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class SplashPagerAdapter extends PagerAdapter {
    final SplashActivity activity;

    SplashPagerAdapter(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    public int getCount() {
        return this.activity.sliderViews.size();
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The view is returned as the page object, so isViewFromObject matches pages by identity;
     * destroyItem looks the view up again by position, so the list's order must not change while
     * pages are attached.
     */
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        View viewItem = this.activity.sliderViews.get(position);
        viewGroup.addView(viewItem);
        return viewItem;
    }

    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        viewGroup.removeView(this.activity.sliderViews.get(position));
    }
}
