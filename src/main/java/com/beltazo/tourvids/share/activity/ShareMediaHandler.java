/*
 * Handler that asks ShareMediaActivity to refresh its address views on message code 100 and
 * ignores every other code. Each message is handled inside a lock on the handler itself.
 */
package com.beltazo.tourvids.share.activity;

import android.os.Handler;
import android.os.Message;

class ShareMediaHandler extends Handler {

  final ShareMediaActivity activity;

  ShareMediaHandler(ShareMediaActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    synchronized (this) {
      switch (msg.what) {
      case 100:
        activity.updateAddressViews();
        break;
      default:
        break;
      }
    }
  }
}
