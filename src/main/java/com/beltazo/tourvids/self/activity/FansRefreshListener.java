/*
 * Pull-to-refresh handler for the fans list: pulling up asks the activity to fetch more users
 * through fetchUsers, and pulling down has no effect.
 */
package com.beltazo.tourvids.self.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class FansRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final FansActivity activity;

    FansRefreshListener(FansActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.fetchUsers();
    }
}
