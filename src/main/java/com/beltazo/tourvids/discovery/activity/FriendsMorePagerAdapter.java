/*
 * Serves the pager's pages straight from the owning activity's fragments list, so the page count
 * and order are whatever that list holds when the pager asks.
 */
package com.beltazo.tourvids.discovery.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class FriendsMorePagerAdapter extends FragmentPagerAdapter {

    final FriendsMoreActivity activity;

    FriendsMorePagerAdapter(FriendsMoreActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the existing fragment instance at that index instead of creating a new one.
        return activity.fragments.get(position);
    }

}
