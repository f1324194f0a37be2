/*
 * Passes the row's user to the adapter's profile listener on tap. The user is read from the holder
 * at click time, so a reused holder reports its current user.
 */
package com.beltazo.tourvids.discovery.adapter;

import android.view.View;

class ProfileClickListener implements android.view.View.OnClickListener {
	
	final RecommendUserListAdapter outer;
	final RecommendUserListAdapter.UserViewHolder holder;
	
	ProfileClickListener(RecommendUserListAdapter.UserViewHolder holder, RecommendUserListAdapter outer) {
		this.holder = holder;
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		if (outer.profileListener != null) {
			outer.profileListener.onUserClick(holder.user);
		}
	}

}
