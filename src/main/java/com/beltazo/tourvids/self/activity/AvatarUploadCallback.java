/*
 * Relays the result of an avatar step in PersonalInfoActivity: result code 1 moves on to
 * uploadHeadImage, and any other code shows the avatar failure toast and hides the progress bar.
 */
package com.beltazo.tourvids.self.activity;

import android.view.View;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.callback.Listener;
import com.beltazo.tourvids.util.ToastHelper;

class AvatarUploadCallback implements Listener {
    final PersonalInfoActivity activity;

    AvatarUploadCallback(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int result) {
        if (result == 1) {
            activity.uploadHeadImage();
        } else {
            ToastHelper.showLongToastById(activity, R.string.failed_upload_avatar);
            activity.progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
