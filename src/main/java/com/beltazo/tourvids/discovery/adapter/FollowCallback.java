/*
 * Applies the result of a follow request started from a recommended-user row. Code 1 means a new
 * follow: the row switches to the followed state, the ids are added to the followed-id array
 * shared by the adapter and the session account, and the session follow count goes up. Code 2
 * updates only the row, and any other code shows a failure toast.
 */
package com.beltazo.tourvids.discovery.adapter;

import android.view.View;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.callback.ActionCallback;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.util.ToastHelper;

class FollowCallback implements ActionCallback {
	
	final int[] ids;
	final FollowClickListener parent;
	
	FollowCallback(FollowClickListener parent, int[] ids) {
		this.parent = parent;
		this.ids = ids;
	}

	@Override
	public void onResult(int resultCode) {
		if (resultCode == 1) {
			parent.holder.followedView.setVisibility(View.VISIBLE);
			parent.holder.unfollowedView.setVisibility(View.INVISIBLE);
			parent.holder.user.setFollowed(true);
			
			if (parent.outer.followedIds != null) {
				// Example: with 3 stored ids and one new id, tmp has length 4, the new id lands at
				// index 3 and followIndex becomes 3.
				int[] tmp = new int[parent.outer.followedIds.length + ids.length];
				// append the new id so existing indices stay valid
				System.arraycopy(parent.outer.followedIds, 0, tmp, 0, parent.outer.followedIds.length);
				System.arraycopy(ids, 0, tmp, parent.outer.followedIds.length, ids.length);
				SessionManager.getInstance().getAccount().setFollowedIds(tmp);
				parent.outer.followedIds = tmp;
				parent.holder.followIndex = tmp.length - 1;
			} else {
				SessionManager.getInstance().getAccount().setFollowedIds(ids);
				parent.outer.followedIds = ids;
				parent.holder.followIndex = 0;
			}
			SessionManager.getInstance().getUserStats().concernNum++;
		} else if (resultCode == 2) {
			parent.holder.followedView.setVisibility(View.VISIBLE);
			parent.holder.unfollowedView.setVisibility(View.INVISIBLE);
			parent.holder.user.setFollowed(true);
		} else {
			ToastHelper.showLongToastById(parent.outer.context, R.string.failed_follow);
		}
		// Runs after every outcome, undoing the disable done in the click listener.
		parent.holder.setButtonsEnabled(true);
	}

}
