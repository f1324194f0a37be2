/*
 * Applies the result of a follow request started by FollowClickListener and reaches the card
 * through owner.owner. Code 1 shows the followed state, adds the ids to the adapter's playingIds,
 * saves them to the account and raises the cached follow count. Code 2 only shows the followed
 * state, and any other code shows a toast. The follow control is enabled again in every case.
 */
package com.beltazo.tourvids.map.adapter;

import android.view.View;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.callback.ActionCallback;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.util.ToastHelper;

class FollowCallback implements ActionCallback
{
	
	final FollowClickListener owner;
	final int[] ids;
	
	FollowCallback(FollowClickListener owner, int[] ids)
	{
		this.owner = owner;
		this.ids = ids;
	}
	
	@Override
	public void onResult(int rcode)
	{
		// 1: followed, 2: already followed, anything else: failure
		if (rcode == 1)
		{
			owner.owner.focusYes.setVisibility(View.VISIBLE);
			owner.owner.focusNo.setVisibility(View.INVISIBLE);
			if (owner.owner.adapter.playingIds == null)
			{
				SessionManager.getInstance().getAccount().saveFollowIds(ids);
				owner.owner.adapter.playingIds = ids;
				owner.owner.selectedIndex = 0;
			}
			else
			{
				// This appends ids after the existing list and points selectedIndex at the last
				// entry. For example, playingIds {5, 9} and ids {12} give {5, 9, 12} and
				// selectedIndex 2.
				int[] ids2 = new int[ids.length + owner.owner.adapter.playingIds.length];
				System.arraycopy(owner.owner.adapter.playingIds, 0, ids2, 0, owner.owner.adapter.playingIds.length);
				System.arraycopy(ids, 0, ids2, owner.owner.adapter.playingIds.length, ids.length);
				SessionManager.getInstance().getAccount().saveFollowIds(ids2);
				owner.owner.adapter.playingIds = ids2;
				owner.owner.selectedIndex = ids2.length - 1;
			}
			// update user stats cache
			SessionManager.getInstance().getUserStats().concernNum++;
			owner.owner.adapter.updateFocusState(ids[0], true);
		}
		else if (rcode == 2)
		{
			owner.owner.focusYes.setVisibility(View.VISIBLE);
			owner.owner.focusNo.setVisibility(View.INVISIBLE);
		}
		else
		{
			ToastHelper.showLongToastById(owner.owner.adapter.context, R.string.failed_follow);
		}
		
		owner.owner.setFocusEnabled(true);
	}
	
}
