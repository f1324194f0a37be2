/*
 * Handles the reply to saving nickname and gender. The spinner is hidden first in every case. On
 * result 1 the trimmed nickname and the new gender are copied into the session user, the account
 * is persisted and the activity exits with a result.
 */
package com.beltazo.tourvids.self.activity;

import android.view.View;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.callback.SysInfoCallback;
import com.beltazo.tourvids.util.ToastHelper;

class ProfileUpdateCallback implements SysInfoCallback {
    final PersonalInfoActivity activity;

    ProfileUpdateCallback(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int result, int errorCode) {
        activity.progressBar.setVisibility(View.INVISIBLE);
        if (result == 1) {
            activity.infoChanged = true;
            // Storing the saved value in activity.nickname means later comparisons with the field
            // treat it as unchanged.
            activity.nickname = activity.nicknameText.getText().toString().trim();
            activity.sessionManager.getUserInfo().setNickname(activity.nickname);
            activity.sessionManager.getUserInfo().setGender(activity.newGender);
            activity.sessionManager.updateAccount(activity.sessionManager.getUserInfo());
            activity.exitWithResult();
        } else {
            // Error code 2005 gets the nickname-taken toast, and any other failure gets the
            // generic modify-info toast.
            if (errorCode == 2005) {
                ToastHelper.showLongToastById(activity, R.string.nickname_exist);
            } else {
                ToastHelper.showLongToastById(activity, R.string.failed_modify_info);
            }
        }
    }
}
