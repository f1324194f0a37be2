/*
 * Pager adapter over the activity's pageViews list. Each page is the ready-made view at its index:
 * it is added to the container when instantiated and removed when destroyed. The view doubles as
 * the key object, which isViewFromObject matches by identity.
 */
package com.beltazo.tourvids;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class SliderPagerAdapter extends PagerAdapter {
    final SlidersActivity activity;

    SliderPagerAdapter(SlidersActivity slidersActivity) {
        this.activity = slidersActivity;
    }

    public int getCount() {
        return this.activity.pageViews.size();
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public Object instantiateItem(ViewGroup viewGroup, int position) {
        View viewItem = (View) this.activity.pageViews.get(position);
        viewGroup.addView(viewItem);
        return viewItem;
    }

    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        // Removes by index rather than by the passed object; both are the same view, since
        // instantiateItem returned it.
        viewGroup.removeView((View) this.activity.pageViews.get(position));
    }
}
