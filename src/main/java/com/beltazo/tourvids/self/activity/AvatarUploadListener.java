/*
 * Receives upload-task events for the avatar file. On success the URL returned by the upload
 * service is passed to the activity's updateNickname. On failure it logs the message, hides the
 * progress bar, shows the avatar failure toast and clears ThirdPartyKeys.packageName.
 */
package com.beltazo.tourvids.self.activity;

import android.view.View;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.thirdparty.api.ThirdPartyKeys;
import com.beltazo.tourvids.util.Logger;
import com.beltazo.tourvids.util.ToastHelper;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;

class AvatarUploadListener implements IUploadTaskListener {
    final PersonalInfoActivity activity;

    AvatarUploadListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUploadSucceed(FileInfo info) {
        Logger.i("PersonalInfoActivity", "Succeed cover "  + info.url);
        activity.updateNickname(info.url);
    }

    @Override
    public void onUploadFailed(int retCode, String msg) {
        Logger.i("PersonalInfoActivity", "failed cover " + msg);
        activity.progressBar.setVisibility(View.INVISIBLE);
        ToastHelper.showLongToastById(activity, R.string.failed_upload_avatar);
        ThirdPartyKeys.packageName = "";
    }

    /**
     * Progress and state-change events are ignored, so nothing is shown between the start of the
     * upload and its outcome.
     */
    @Override
    public void onUploadProgress(long totalSize, long uploadSize) {
    }

    @Override
    public void onUploadStateChange(ITask.TaskState state) {
    }
}
