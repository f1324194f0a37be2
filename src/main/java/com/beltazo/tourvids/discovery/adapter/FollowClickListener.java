/*
 * Sends a follow request for the row's user when the follow button is tapped, or does nothing if
 * the adapter has no requester set.
 */
package com.beltazo.tourvids.discovery.adapter;

import android.view.View;

import com.beltazo.tourvids.session.SessionManager;

class FollowClickListener implements android.view.View.OnClickListener {
	
	final RecommendUserListAdapter outer;
	final RecommendUserListAdapter.UserViewHolder holder;
	
	FollowClickListener(RecommendUserListAdapter.UserViewHolder holder, RecommendUserListAdapter outer) {
		this.holder = holder;
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		if (outer.followRequester != null) {
			// Anonymous sessions keep the buttons clickable.
			if (!SessionManager.getInstance().isAnonymous()) {
				holder.setButtonsEnabled(false);
			}
			int[] ids = new int[]{holder.user.getId()};
			outer.followRequester.requestFollow(ids, true, new FollowCallback(this, ids));
		}
	}

}
