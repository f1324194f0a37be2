/*
 * Dialog button handler that only dismisses the dialog and leaves the share activity untouched.
 */
package com.beltazo.tourvids.share.activity;

import android.content.DialogInterface;

class ShareMediaCancelListener implements DialogInterface.OnClickListener {

  final ShareMediaActivity activity;

  ShareMediaCancelListener(ShareMediaActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
