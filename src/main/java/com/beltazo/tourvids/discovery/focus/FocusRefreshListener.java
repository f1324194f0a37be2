/*
 * Pull-to-refresh listener for the focus grid that asks the fragment to reload its data on either
 * pull gesture.
 */
package com.beltazo.tourvids.discovery.focus;

import android.support.v4.widget.StaggeredGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class FocusRefreshListener implements PullToRefreshBase.OnRefreshListener2<StaggeredGridView> {
    final FocusFragment fragment;

    FocusRefreshListener(FocusFragment focusFragment) {
        this.fragment = focusFragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> pullToRefreshBase) {
        this.fragment.loadData(true, 1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> pullToRefreshBase) {
        // Pulling up makes the same call as pulling down, loadData(true, 1), so both gestures
        // trigger an identical load.
        this.fragment.loadData(true, 1);
    }
}
