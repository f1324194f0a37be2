package com.beltazo.tourvids.discovery.focus;

import android.support.v4.widget.StaggeredGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class FocusRefreshListener implements PullToRefreshBase.OnRefreshListener2<StaggeredGridView> {
    final FocusFragment fragment;

    FocusRefreshListener(FocusFragment focusFragment) {
        this.fragment = focusFragment;
    }

    @Override
    public void a(PullToRefreshBase<StaggeredGridView> pullToRefreshBase) {
        this.fragment.loadData(true, 1);
    }

    @Override
    public void b(PullToRefreshBase<StaggeredGridView> pullToRefreshBase) {
        this.fragment.loadData(true, 1);
    }
}
