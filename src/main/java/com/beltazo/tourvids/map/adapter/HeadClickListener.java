/*
 * Click handler on a grid cell's head view that passes the user of the holder's media to the
 * adapter's userClickListener. When no listener is set, the click is ignored.
 */
package com.beltazo.tourvids.map.adapter;

import android.view.View;

class HeadClickListener implements View.OnClickListener
{
	
	final VideoGridAdapter.VideoViewHolder owner;
	final VideoGridAdapter adapter;
	
	HeadClickListener(VideoGridAdapter.VideoViewHolder owner, VideoGridAdapter adapter)
	{
		this.owner = owner;
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v)
	{
		if (adapter.userClickListener != null)
		{
			adapter.userClickListener.onUserClick(owner.media.getUser());
		}
	}
	
}
