/*
 * Handles the result of an unfollow request for one row. On code 1 it updates the row, marks the
 * user's slot in the shared followedIds as -1, stores the array back on the account and lowers the
 * concern count. On code 2 it updates only the row, and any other code shows a failure toast.
 * Every path then re-enables the row's buttons.
 */
package com.beltazo.tourvids.discovery.adapter;

import android.view.View;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.callback.ActionCallback;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.util.ToastHelper;

class UnfollowCallback implements ActionCallback {
	
	/**
	 * Only ids[0] is read.
	 */
	final int[] ids;
	final UnfollowClickListener parent;
	
	UnfollowCallback(UnfollowClickListener parent, int[] ids) {
		this.parent = parent;
		this.ids = ids;
	}

	@Override
	public void onResult(int resultCode) {
		if (resultCode == 1) {
			parent.holder.followedView.setVisibility(View.INVISIBLE);
			parent.holder.unfollowedView.setVisibility(View.VISIBLE);
			parent.holder.user.setFollowed(false);
			
			if (parent.outer.followedIds != null) {
				// The stored followIndex is used only if it still holds this id; otherwise the
				// array is scanned. With followedIds {5, 9}, followIndex 1 and ids[0] 9, slot 1
				// becomes -1, giving {5, -1}.
				if (parent.holder.followIndex == -1 || parent.outer.followedIds[parent.holder.followIndex] != ids[0]) {
					for (int i = 0; i < parent.outer.followedIds.length; i++) {
						if (parent.outer.followedIds[i] == ids[0]) {
							parent.outer.followedIds[i] = -1;
							SessionManager.getInstance().getAccount().setFollowedIds(parent.outer.followedIds);
							break;
						}
					}
				} else {
					parent.outer.followedIds[parent.holder.followIndex] = -1;
					SessionManager.getInstance().getAccount().setFollowedIds(parent.outer.followedIds);
				}
			}
			// The count is never taken below zero.
			if (SessionManager.getInstance().getUserStats().concernNum > 0)
				SessionManager.getInstance().getUserStats().concernNum--;
		} else if (resultCode == 2) {
			parent.holder.followedView.setVisibility(View.INVISIBLE);
			parent.holder.unfollowedView.setVisibility(View.VISIBLE);
			parent.holder.user.setFollowed(false);
		} else {
			ToastHelper.showLongToastById(parent.outer.context, R.string.failed_unfollow);
		}
		// The buttons are re-enabled on success and failure alike.
		parent.holder.setButtonsEnabled(true);
	}

}
