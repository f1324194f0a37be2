/*
 * Serves TagMediaActivity_bak's fragments to its ViewPager directly from the activity's fragments
 * list.
 */
package com.beltazo.tourvids.map.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class TagPagerAdapter extends FragmentPagerAdapter {
    final TagMediaActivity_bak activity;

    TagPagerAdapter(TagMediaActivity_bak activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Count and items come from the live list, so with the two fragments built in initData,
        // positions 0 and 1 are valid.
        return activity.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return activity.fragments.get(position);
    }
}
