/*
 * Sends an unfollow request (follow flag false) for the row's user when tapped, with its result
 * handled by an UnfollowCallback. The buttons are disabled first, even for anonymous sessions, and
 * nothing happens without a requester.
 */
package com.beltazo.tourvids.discovery.adapter;

import android.view.View;

class UnfollowClickListener implements android.view.View.OnClickListener {
	
	final RecommendUserListAdapter outer;
	final RecommendUserListAdapter.UserViewHolder holder;
	
	UnfollowClickListener(RecommendUserListAdapter.UserViewHolder holder, RecommendUserListAdapter outer) {
		this.holder = holder;
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		if (outer.followRequester != null) {
			holder.setButtonsEnabled(false);
			int[] ids = new int[]{holder.user.getId()};
			outer.followRequester.requestFollow(ids, false, new UnfollowCallback(this, ids));
		}
	}

}
