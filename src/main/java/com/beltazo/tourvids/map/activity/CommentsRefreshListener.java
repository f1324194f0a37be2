/*
 * Pull-to-refresh listener for the comments list: pulling down does nothing, while pulling up asks
 * MediaCommentsActivity to load more comments.
 */
package com.beltazo.tourvids.map.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class CommentsRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final MediaCommentsActivity activity;

    CommentsRefreshListener(MediaCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {}

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadComments();
    }

}
