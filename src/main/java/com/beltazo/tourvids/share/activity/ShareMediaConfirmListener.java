/*
 * Confirm button handler: it sets the global uploadConfirmed flag before calling startUpload, so
 * the flag is already true while the upload starts, and then dismisses the dialog.
 */
package com.beltazo.tourvids.share.activity;

import android.content.DialogInterface;

import com.beltazo.tourvids.beans.GlobalBean;

class ShareMediaConfirmListener implements DialogInterface.OnClickListener {

  final ShareMediaActivity activity;

  ShareMediaConfirmListener(ShareMediaActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    GlobalBean.uploadConfirmed = true;
    activity.startUpload();
    dialog.dismiss();
  }
}
