/*
 * Receives the confirmed nickname from NickNameDialog and posts a SetTextRunnable on the nickname
 * view, so the change is queued on that view.
 */
package com.beltazo.tourvids.self.activity;

import com.beltazo.tourvids.self.b.NickNameDialog;

class NicknameCallback implements NickNameDialog.NickNameCallback {
    final PersonalInfoActivity activity;

    NicknameCallback(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String nickname) {
        activity.nicknameText.post(new SetTextRunnable(this, nickname));
    }
}
