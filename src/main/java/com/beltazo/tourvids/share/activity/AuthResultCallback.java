/*
 * Forwards an integer result to FacebookAuthActivity: code 1 starts loading the avatar for the
 * held account, and any other code reports a generic error to the activity.
 */
package com.beltazo.tourvids.share.activity;

import com.beltazo.tourvids.callback.Listener;
import com.beltazo.tourvids.thirdparty.LoginAccount;

class AuthResultCallback implements Listener {

  final FacebookAuthActivity activity;
  final LoginAccount account;

  AuthResultCallback(FacebookAuthActivity activity, LoginAccount account) {
    this.activity = activity;
    this.account = account;
  }

  @Override
  public void onResult(int resultCode) {
    if (resultCode == 1) {
      activity.loadAvatar(account);
    } else {
      activity.handleError(new Exception("err"));
    }
  }
}
