/*
 * Forwards a tap on a comment's avatar to the adapter's userListener, passing the comment's user.
 * With no listener set, the tap does nothing.
 */
package com.beltazo.tourvids.map.adapter;

import android.view.View;

class CommentAvatarClickListener implements View.OnClickListener {
	final CommentsAdapter.ViewHolder holder;
	final CommentsAdapter adapter;

	CommentAvatarClickListener(CommentsAdapter.ViewHolder holder, CommentsAdapter adapter) {
		this.holder = holder;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.userListener != null) {
			adapter.userListener.onUserClick(holder.comment.getUser());
		}
	}
}
