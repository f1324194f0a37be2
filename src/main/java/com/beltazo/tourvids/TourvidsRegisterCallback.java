/*
 * Called after push registration. It turns the push agent off for anonymous sessions and otherwise
 * tags the agent with the user id under the alias type "TourvidsUserID".
 */
package com.beltazo.tourvids;

import com.umeng.message.IUmengRegisterCallback;

class TourvidsRegisterCallback implements IUmengRegisterCallback {
    final TourvidsMainActivity activity;

    TourvidsRegisterCallback(TourvidsMainActivity tourvidsMainActivity) {
        this.activity = tourvidsMainActivity;
    }

    /**
     * The registration string parameter is not read.
     */
    public void onRegistered(String paramString) {
        if (this.activity.session.isAnonymous()) {
            this.activity.pushAgent.disable();
        } else {
            this.activity.pushAgent.setAlias(this.activity.session.getUserInfo().getUserId(), "TourvidsUserID");
        }
    }
}
