/*
 * Feeds the activity's fragment list to a view pager, so page count and order follow that list.
 */
package com.beltazo.tourvids.self.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class NoticesPagerAdapter extends FragmentPagerAdapter {
    final NoticesActivity activity;

    NoticesPagerAdapter(NoticesActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        // Returns the list's existing fragment instead of creating a new one.
        return activity.fragments.get(i);
    }
}
