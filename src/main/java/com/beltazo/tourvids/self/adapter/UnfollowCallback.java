/*
 * Handles the result of an unfollow request for one friend row, using the holder and adapter of
 * the UnfollowClickListener that sent it. Code 1 switches the row to the follow control, clears
 * the user's entry in the adapter's followedIds, stores that array back on the account and lowers
 * the follow count. Code 2 only switches the row, and any other code shows a failure toast. In
 * every case the row's follow controls are re-enabled at the end.
 */
package com.beltazo.tourvids.self.adapter;

import android.view.View;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.callback.ActionCallback;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.util.ToastHelper;

class UnfollowCallback implements ActionCallback {
	final int[] userIds;
	final UnfollowClickListener unfollowClick;

	UnfollowCallback(UnfollowClickListener unfollowClick, int[] userIds) {
		this.unfollowClick = unfollowClick;
		this.userIds = userIds;
	}

	@Override
	public void onResult(int resultCode) {
		if (resultCode == 1) {
			unfollowClick.holder.followYesLayout
					.setVisibility(View.INVISIBLE);
			unfollowClick.holder.followNoLayout.setVisibility(View.VISIBLE);
			// followIndex stays -1 when the user was never found in followedIds, and then no entry
			// is touched. With {7, 12, 30} and followIndex 1 the array becomes {7, -1, 30}, so
			// later scans for user 12 find no match.
			if (unfollowClick.outer.followedIds != null) {
				if (unfollowClick.holder.followIndex != -1) {
					// -1 marks the entry as no longer followed
					unfollowClick.outer.followedIds[unfollowClick.holder.followIndex] = -1;
					SessionManager.getInstance()
							.getAccount()
							.setFollowedIds(unfollowClick.outer.followedIds);

					// The count is lowered only while positive, so it never drops below 0.
					if (SessionManager.getInstance()
							.getUserStats().concernNum > 0) {
						SessionManager.getInstance()
								.getUserStats().concernNum--;
					}

				}
			}
		} else if (resultCode == 2) {
			// Here the row is switched, but followedIds and the follow count are left unchanged.
			unfollowClick.holder.followYesLayout
					.setVisibility(View.INVISIBLE);
			unfollowClick.holder.followNoLayout
					.setVisibility(View.VISIBLE);
		} else {
			ToastHelper.showLongToastById(
					unfollowClick.outer.context, R.string.failed_unfollow);
		}

		// Runs after every branch, including failure, so the controls never stay disabled.
		unfollowClick.holder.setFollowEnabled(true);
	}
}
