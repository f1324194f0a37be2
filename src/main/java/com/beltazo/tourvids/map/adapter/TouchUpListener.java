/*
 * Consumes every touch on the card's view. On a finger lift it toggles the popup's controller, but
 * only when the card's index matches the adapter's current position.
 */
package com.beltazo.tourvids.map.adapter;

import android.view.MotionEvent;
import android.view.View;

class TouchUpListener implements View.OnTouchListener {
	final MediaScanAdapter.MediaCard holder;

	TouchUpListener(MediaScanAdapter.MediaCard holder) {
		this.holder = holder;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP: {
			if (holder.popup != null
					&& holder.index == holder.owner.currentPosition) {
				holder.popup.toggleController();
			}
			break;
		}
		}
		// Returning true claims the whole gesture, so the view's own click handling never runs.
		return true;
	}
}
