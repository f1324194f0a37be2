/*
 * Receives item taps from a StaggeredGridView on behalf of a VideoListPopup; the tap handler has
 * an empty body.
 */
package com.beltazo.tourvids.map;

import android.support.v4.widget.StaggeredGridView;
import android.view.View;

class GridItemClickListener implements StaggeredGridView.OnItemClickListener {
	final VideoListPopup owner;

	GridItemClickListener(VideoListPopup owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(StaggeredGridView parent, View view, int position,
			long id) {
	}
}
