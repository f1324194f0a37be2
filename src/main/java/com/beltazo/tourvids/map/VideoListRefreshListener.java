/*
 * Bridges pull-to-refresh gestures on the staggered video grid to the owning VideoListPopup's
 * fetchPage. A pull-down passes 2 and a pull-up passes 1.
 */
package com.beltazo.tourvids.map;

import android.support.v4.widget.StaggeredGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class VideoListRefreshListener implements PullToRefreshBase.OnRefreshListener2<StaggeredGridView> {
	final VideoListPopup owner;

	VideoListRefreshListener(VideoListPopup owner) {
		this.owner = owner;
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<StaggeredGridView> refreshView) {
		owner.fetchPage(2);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<StaggeredGridView> refreshView) {
		owner.fetchPage(1);
	}
}
