/*
 * Handles the server answer to a follow request started by FollowClickListener. It updates the
 * row's follow controls, the cached followed-id list and the follow count, then re-enables the
 * follow control whatever the result.
 */
package com.beltazo.tourvids.self.adapter;

import android.view.View;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.callback.ActionCallback;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.util.ToastHelper;

class FollowCallback implements ActionCallback {
	final FollowClickListener followClick;
	final int[] userIds;

	FollowCallback(FollowClickListener followClick, int[] userIds) {
		this.followClick = followClick;
		this.userIds = userIds;
	}

	@Override
	public void onResult(int resultCode) {
		// Code 1 is a new follow: it shows the followed state, records the ids in the session and
		// bumps the counter. Code 2 only shows the followed state. Any other code shows a failure
		// toast.
		if (resultCode == 1) {
			followClick.holder.followYesLayout.setVisibility(View.VISIBLE);
			followClick.holder.followNoLayout.setVisibility(View.INVISIBLE);

			if (followClick.outer.followedIds != null) {
				// new ids go to the end so existing indices stay valid
				int[] temp = new int[followClick.outer.followedIds.length
						+ userIds.length];
				System.arraycopy(followClick.outer.followedIds, 0, temp, 0,
						followClick.outer.followedIds.length);
				System.arraycopy(userIds, 0, temp,
						followClick.outer.followedIds.length, userIds.length);

				SessionManager.getInstance().getAccount()
						.setFollowedIds(temp);
				followClick.outer.followedIds = temp;
				// With one id appended, the last index is where it landed; for 3 existing ids plus
				// one new, followIndex becomes 3.
				followClick.holder.followIndex = temp.length - 1;
			} else {
				SessionManager.getInstance().getAccount()
						.setFollowedIds(userIds);
				followClick.outer.followedIds = userIds;
				followClick.holder.followIndex = 0;
			}

			SessionManager.getInstance().getUserStats().concernNum++;
		} else if (resultCode == 2) {
			followClick.holder.followYesLayout.setVisibility(View.VISIBLE);
			followClick.holder.followNoLayout.setVisibility(View.INVISIBLE);
		} else {
			ToastHelper.showLongToastById(followClick.outer.context,
					R.string.failed_follow);
		}
		followClick.holder.setFollowEnabled(true);
	}
}
