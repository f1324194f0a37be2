/*
 * Click handler on a grid cell that sends the holder's media, position and stored thumbnail to the
 * adapter's itemClickListener. When no listener is set, the click does nothing.
 */
package com.beltazo.tourvids.map.adapter;

import android.view.View;

class FailedClickListener implements View.OnClickListener
{
	
	final VideoGridAdapter.VideoViewHolder owner;
	final VideoGridAdapter adapter;
	
	FailedClickListener(VideoGridAdapter.VideoViewHolder owner, VideoGridAdapter adapter)
	{
		this.owner = owner;
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v)
	{
		if (adapter.itemClickListener != null)
		{
			adapter.itemClickListener.onItemClick(owner.media, owner.position, owner.cellBitmap);
		}
	}
}
