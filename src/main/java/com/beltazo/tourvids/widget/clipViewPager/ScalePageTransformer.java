package com.beltazo.tourvids.widget.clipViewPager;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Shrinks the side cards of the pager; off (all cards full size) in landscape. */
public class ScalePageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private boolean scaleEnabled = true;

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    @Override
    public void transformPage(View page, float position) {
        float scale = scaleEnabled ? Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE)) : 1f;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
