package com.beltazo.tourvids.map;

import android.support.v4.widget.StaggeredGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class VideoListRefreshListener implements PullToRefreshBase.OnRefreshListener2<StaggeredGridView> {
	final VideoListPopup owner;

	VideoListRefreshListener(VideoListPopup owner) {
		this.owner = owner;
	}

	@Override
	public void a(
			PullToRefreshBase<StaggeredGridView> refreshView) {
		owner.fetchPage(2);
	}

	@Override
	public void b(
			PullToRefreshBase<StaggeredGridView> refreshView) {
		owner.fetchPage(1);
	}
}
