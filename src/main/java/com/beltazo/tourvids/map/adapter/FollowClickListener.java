/*
 * Sends a follow request for the card's user through the adapter's loadListener, together with a
 * FollowCallback that applies the result. Without a loadListener the click is ignored.
 */
package com.beltazo.tourvids.map.adapter;

import android.view.View;

import com.beltazo.tourvids.session.SessionManager;

class FollowClickListener implements View.OnClickListener
{
	
	final MediaScanAdapter.MediaCard owner;
	final MediaScanAdapter adapter;
	
	FollowClickListener(MediaScanAdapter.MediaCard owner, MediaScanAdapter adapter)
	{
		this.owner = owner;
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v)
	{
		if (owner.adapter.loadListener == null)
		{
			return;
		}
		
		if (!SessionManager.getInstance().isAnonymous())
		{
			// Anonymous users keep the control enabled, and for everyone else
			// FollowCallback.onResult enables it again.
			owner.setFocusEnabled(false);
		}
		
		int[] ids = { owner.media.getUser().getId() };
		owner.adapter.loadListener.onMediaListChanged(ids, true, new FollowCallback(this, ids));
	}
}
