/*
 * Reacts to head-image upload callbacks through the wrapped HeadImageLoadListener's account and
 * activity. On success it stores the returned URL on that account, tells the session manager the
 * account changed, then finishes the activity. On failure it reports an error to the activity.
 * Progress and state callbacks are ignored.
 */
package com.beltazo.tourvids.share.activity;

import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.thirdparty.api.ThirdPartyKeys;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;

class CloudUploadListener implements IUploadTaskListener {

  final HeadImageLoadListener headListener;

  CloudUploadListener(HeadImageLoadListener headListener) {
    this.headListener = headListener;
  }

  @Override
  public void onUploadProgress(long l, long l2) {

  }

  @Override
  public void onUploadStateChange(ITask.TaskState taskState) {

  }

  @Override
  public void onUploadSucceed(FileInfo fileInfo) {
    // store the uploaded head image url in the account
    headListener.account.setHeadUrl(fileInfo.url);

    // Runs before finish(), so the change is published while the activity is still open.
    SessionManager.getInstance().notifyAccountChanged(LoginType.FACEBOOK, headListener.account);
    headListener.activity.finish();
  }

  @Override
  public void onUploadFailed(int i, String s) {
    ThirdPartyKeys.packageName = "";
    // The error code and message from the upload are dropped; the activity only gets a generic
    // exception.
    headListener.activity.handleError(new Exception("err"));
  }
}
