/*
 * Forwards a tap on a comment row to the adapter's clickListener as the holder's position. With no
 * listener set, the tap does nothing.
 */
package com.beltazo.tourvids.map.adapter;

import android.view.View;

class CommentRowClickListener implements View.OnClickListener {

	final CommentsAdapter.ViewHolder holder;
	final CommentsAdapter adapter;

	CommentRowClickListener(CommentsAdapter.ViewHolder holder, CommentsAdapter adapter) {
		this.holder = holder;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.clickListener != null) {
			adapter.clickListener.onCommentClick(holder.position);
		}
	}
}
