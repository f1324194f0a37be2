/*
 * Passes every touch on the card's view to the card's gestureDetector and returns the detector's
 * result, so a touch counts as consumed only when the detector handles it.
 */
package com.beltazo.tourvids.map.adapter;

import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener
{
	
	final MediaScanAdapter.MediaCard owner;
	final MediaScanAdapter adapter;
	
	GestureTouchListener(MediaScanAdapter.MediaCard owner, MediaScanAdapter adapter)
	{
		this.owner = owner;
		this.adapter = adapter;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return owner.gestureDetector.onTouchEvent(event);
	}
	
}
