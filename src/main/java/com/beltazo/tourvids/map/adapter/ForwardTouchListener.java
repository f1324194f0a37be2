/*
 * Hands every touch event on the view to the card's GestureDetector and returns the detector's
 * result as whether the event was consumed.
 */
package com.beltazo.tourvids.map.adapter;

import android.view.MotionEvent;
import android.view.View;

class ForwardTouchListener implements View.OnTouchListener {
	final MediaScanAdapter.MediaCard holder;

	ForwardTouchListener(MediaScanAdapter.MediaCard holder) {
		this.holder = holder;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return holder.gestureDetector.onTouchEvent(event);
	}
}
