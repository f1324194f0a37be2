/*
 * Handles taps on a media card's user element by passing the card's media user to the adapter's
 * mediaHost, when one is set.
 */
package com.beltazo.tourvids.map.adapter;

import android.view.View;

class CardUserClickListener implements View.OnClickListener {
	final MediaScanAdapter.MediaCard holder;
	final MediaScanAdapter owner;

	CardUserClickListener(MediaScanAdapter.MediaCard holder, MediaScanAdapter owner) {
		this.holder = holder;
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (holder.owner.mediaHost != null) {
			holder.owner.mediaHost.onUserClick(holder.media.getUser());
		}
	}
}
