/*
 * Pull-to-refresh handler for MediaListActivity's staggered grid: pulling down calls onDataRefresh
 * and pulling up calls onPostInit, so the activity handles both directions.
 */
package com.beltazo.tourvids.self.activity;

import android.support.v4.widget.StaggeredGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MediaListRefreshListener implements PullToRefreshBase.OnRefreshListener2<StaggeredGridView> {
    final MediaListActivity activity;

    MediaListRefreshListener(MediaListActivity activity) { this.activity = activity; }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
        activity.onDataRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
        activity.onPostInit();
    }
}
