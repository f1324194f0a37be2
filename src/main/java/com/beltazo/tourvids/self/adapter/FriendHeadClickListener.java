/*
 * Forwards a tap on a friend row's avatar to the adapter's user-click listener. The user is looked
 * up by the holder's current position.
 */
package com.beltazo.tourvids.self.adapter;

import android.view.View;

class FriendHeadClickListener implements View.OnClickListener {
	final FriendsAdapter.FriendViewHolder holder;
	final FriendsAdapter outer;

	FriendHeadClickListener(FriendsAdapter.FriendViewHolder holder, FriendsAdapter outer) {
		this.holder = holder;
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		if (outer.listener != null) {
			outer.listener.onUserClick(outer.friends.get(holder.position).getUser());
		}
	}
}
