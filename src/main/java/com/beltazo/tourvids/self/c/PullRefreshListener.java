/*
 * Sends pull-up gestures on the notice list to the fragment's requestData to load more. Pull-down
 * does nothing, and pull-up is only possible once updatePullMode has set PULL_FROM_END.
 */
package com.beltazo.tourvids.self.c;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final BaseSysInfoFragment fragment;

    PullRefreshListener(BaseSysInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.requestData();
    }
}
