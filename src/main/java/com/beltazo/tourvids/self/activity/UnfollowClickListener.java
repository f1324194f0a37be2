/*
 * On click, it disables the follow buttons, then sends a notice-access request with a false flag
 * for the current user's id, handing the result to UnfollowCallback.
 */
package com.beltazo.tourvids.self.activity;

import android.view.View;

import com.beltazo.tourvids.self.sysinfo.SysInfoManager;

class UnfollowClickListener implements View.OnClickListener {

	final UserMediaActivity activity;
	
	UnfollowClickListener(final UserMediaActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
    	activity.setFocusButtonsEnabled(false);
		// The same one-element id array goes to both the request and the callback.
		final int[] ids = new int[] { activity.currentUser.getId() };
		SysInfoManager.getInstance().requestNoticeAccess(ids, false, new UnfollowCallback(this, ids));
	}
	
}
