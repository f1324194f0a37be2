/*
 * Row click handler that disables the follow control and asks SysInfoManager to unfollow the user
 * at the holder's position by passing false. UnfollowCallback gets this listener and the same id
 * array.
 */
package com.beltazo.tourvids.self.adapter;

import android.view.View;

import com.beltazo.tourvids.self.sysinfo.SysInfoManager;

class UnfollowClickListener implements View.OnClickListener {
	final FriendsAdapter.FriendViewHolder holder;
	final FriendsAdapter outer;

	UnfollowClickListener(FriendsAdapter.FriendViewHolder holder, FriendsAdapter outer) {
		this.holder = holder;
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		holder.setFollowEnabled(false);

		int[] userIds = new int[] { outer.friends.get(holder.position).getUser()
				.getId() };
		SysInfoManager.getInstance().requestNoticeAccess(userIds,
				false, new UnfollowCallback(this, userIds));
	}
}
