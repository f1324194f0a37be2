/*
 * On tap, turns off the card's focus and calls the adapter's loadListener with the card user's id
 * and false. It also passes an UnfollowCallback holding the same id array.
 */
package com.beltazo.tourvids.map.adapter;

import android.view.View;

class ExpandClickListener implements View.OnClickListener {
	final MediaScanAdapter.MediaCard holder;
	final MediaScanAdapter owner;

	ExpandClickListener(MediaScanAdapter.MediaCard holder, MediaScanAdapter owner) {
		this.holder = holder;
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (holder.owner.loadListener != null) {
			// Focus is disabled only when a listener exists.
			holder.setFocusEnabled(false);
			int[] ids = { holder.media.getUser().getId() };
			holder.owner.loadListener.onMediaListChanged(ids, false,
					new UnfollowCallback(this, ids));
		}
	}
}
