/*
 * Applies the result of an unfollow request and reaches the card through owner.holder. Code 1
 * shows the unfollowed state, updates the saved follow list and the cached follow count, and tells
 * the adapter. Code 2 only shows the unfollowed state, and any other code shows a toast. The
 * follow control is enabled again in every case.
 */
package com.beltazo.tourvids.map.adapter;

import android.view.View;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.callback.ActionCallback;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.util.ToastHelper;

class UnfollowCallback implements ActionCallback
{
	
	final ExpandClickListener owner;
	final int[] ids;
	
	UnfollowCallback(ExpandClickListener owner, int[] ids)
	{
		this.owner = owner;
		this.ids = ids;
	}
	
	@Override
	public void onResult(int rcode)
	{
		// 1: unfollowed, 2: nothing to unfollow, anything else: failure
		if (rcode == 1)
		{
			owner.holder.focusYes.setVisibility(View.INVISIBLE);
			owner.holder.focusNo.setVisibility(View.VISIBLE);
			if (owner.holder.adapter.playingIds == null)
			{
				SessionManager.getInstance().getAccount().saveFollowIds(ids);
			}
			else
			{
				if (owner.holder.selectedIndex != -1)
				{
					// The entry at selectedIndex is overwritten with -1 instead of being removed,
					// so the array keeps its length and the other indexes stay valid. A
					// selectedIndex of -1 skips this step.
					owner.holder.adapter.playingIds[owner.holder.selectedIndex] = -1;
					SessionManager.getInstance().getAccount().saveFollowIds(owner.holder.adapter.playingIds);
					// update user stats cache
					if (SessionManager.getInstance().getUserStats().concernNum > 0)
					{
						// This decrement is guarded so the cached count never drops below zero.
						SessionManager.getInstance().getUserStats().concernNum--;
					}
				}
			}
			owner.holder.adapter.updateFocusState(ids[0], false);
		}
		else if (rcode == 2)
		{
			owner.holder.focusYes.setVisibility(View.INVISIBLE);
			owner.holder.focusNo.setVisibility(View.VISIBLE);
		}
		else
		{
			ToastHelper.showLongToastById(owner.holder.adapter.context, R.string.failed_unfollow);
		}
		
		owner.holder.setFocusEnabled(true);
	}
	
}
