/*
 * Opens the praised media through the adapter's media listener. It passes index 0 and whatever
 * bitmap the holder currently holds.
 */
package com.beltazo.tourvids.self.adapter;

import android.view.View;

class PraiseLayoutClickListener implements View.OnClickListener {
	final PraisesAdapter.PraiseViewHolder holder;
	final PraisesAdapter outer;

	PraiseLayoutClickListener(PraisesAdapter.PraiseViewHolder holder, PraisesAdapter outer) {
		this.holder = holder;
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		if (outer.mediaListener != null) {
			outer.mediaListener.onItemClick(
					holder.praise.getMedia(), 0,
					holder.mediaBitmap);
		}
	}
}
