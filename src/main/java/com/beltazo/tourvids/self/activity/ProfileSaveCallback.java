/*
 * Handles the result of an avatar upload for PersonalInfoActivity. On success it stores the new
 * avatar path in the session account, then either exits or goes on to save the remaining profile
 * edits. On failure it hides the progress bar and shows a toast.
 */
package com.beltazo.tourvids.self.activity;

import android.view.View;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.callback.Listener;
import com.beltazo.tourvids.util.ToastHelper;

class ProfileSaveCallback implements Listener {
    final PersonalInfoActivity activity;
    final String avatarPath;

    ProfileSaveCallback(PersonalInfoActivity activity, String avatarPath) {
        this.activity = activity;
        this.avatarPath = avatarPath;
    }

    @Override
    public void onResult(int result) {
        // Only a result of 1 counts as success; any other value takes the failure branch.
        if (result == 1) {
            activity.headChanged = false;
            activity.infoChanged = true;
            activity.sessionManager.getUserInfo().setHeadUrl(avatarPath);
            activity.sessionManager.updateAccount(activity.sessionManager.getUserInfo());
            // Exits only when both the trimmed nickname and the gender are unchanged. Otherwise
            // saveProfile handles the rest, and the progress bar stays visible.
            if (activity.nickname.equals(activity.nicknameText.getText().toString().trim())
                    && activity.gender.equals(activity.newGender)) {
                activity.progressBar.setVisibility(View.INVISIBLE);
                activity.exitWithResult();
            } else {
                activity.saveProfile();
            }
        } else {
            activity.progressBar.setVisibility(View.INVISIBLE);
            ToastHelper.showLongToastById(activity, R.string.failed_upload_avatar);
        }
    }
}
