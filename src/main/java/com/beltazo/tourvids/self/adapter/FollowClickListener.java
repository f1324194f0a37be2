/*
 * Row click handler that asks SysInfoManager to follow the user at the holder's position. It hands
 * FollowCallback the same one-element id array so the result can be stored.
 */
package com.beltazo.tourvids.self.adapter;

import android.view.View;

import com.beltazo.tourvids.self.sysinfo.SysInfoManager;
import com.beltazo.tourvids.session.SessionManager;

class FollowClickListener implements View.OnClickListener {
	final FriendsAdapter.FriendViewHolder holder;
	final FriendsAdapter outer;

	FollowClickListener(FriendsAdapter.FriendViewHolder holder, FriendsAdapter outer) {
		this.holder = holder;
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		// Anonymous sessions leave the control enabled here, and FollowCallback re-enables it in
		// every case.
		if (!SessionManager.getInstance().isAnonymous()) {
			holder.setFollowEnabled(false);
		}

		int[] userIds = new int[] { outer.friends.get(holder.position)
				.getUser().getId() };

		SysInfoManager.getInstance().requestNoticeAccess(userIds,
				true, new FollowCallback(this, userIds));
	}
}
