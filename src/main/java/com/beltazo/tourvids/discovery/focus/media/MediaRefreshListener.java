/*
 * Pull-to-refresh listener for the fragment's staggered grid. Pulling down and pulling up both
 * call fragment.requestMedia() with no arguments, so this listener never distinguishes a reload
 * from a next-page load.
 */
package com.beltazo.tourvids.discovery.focus.media;

import android.support.v4.widget.StaggeredGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MediaRefreshListener implements PullToRefreshBase.OnRefreshListener2<StaggeredGridView> {

    final FocusMediaFragment fragment;

    MediaRefreshListener(FocusMediaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<StaggeredGridView> refreshView) {
        fragment.requestMedia();
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<StaggeredGridView> refreshView) {
        fragment.requestMedia();
    }

}
