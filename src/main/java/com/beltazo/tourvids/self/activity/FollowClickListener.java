/*
 * Follow button on a user's media page. It ignores taps while a request is processing and shows
 * the share dialog when login is needed. Otherwise it sends requestNoticeAccess with true for the
 * current user's id, and FollowCallback handles the reply.
 */
package com.beltazo.tourvids.self.activity;

import android.view.View;

import com.beltazo.tourvids.self.sysinfo.SysInfoManager;

class FollowClickListener implements View.OnClickListener {
    final UserMediaActivity activity;

    FollowClickListener(UserMediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.isProcessing())
            return;
        if (activity.session.needsLogin()) {
            activity.showShareDialog();
            return;
        }
        // The buttons are disabled before the request goes out, so a second tap cannot send it
        // twice.
        activity.setFocusButtonsEnabled(false);
        int[] uids = {activity.currentUser.getId()};
        SysInfoManager.getInstance().requestNoticeAccess(uids, true,
                new FollowCallback(this, uids));
    }
}
