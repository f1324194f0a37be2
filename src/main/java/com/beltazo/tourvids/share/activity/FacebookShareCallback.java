package com.beltazo.tourvids.share.activity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.beltazo.tourvids.session.SessionManager;

class FacebookShareCallback implements FacebookCallback<com.facebook.share.a.a_2> {

  final FacebookAuthActivity activity;

  FacebookShareCallback(FacebookAuthActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel() {
    SessionManager.getInstance().onStatusChanged(6, false);
    activity.finish();
  }

  @Override
  public void onError(FacebookException e) {
    SessionManager.getInstance().onStatusChanged(6, false);
    activity.finish();
  }

  @Override
  public void onSuccess(com.facebook.share.a.a_2 result) {
    if (result.a() != null) {
      SessionManager.getInstance().onStatusChanged(6, true);
    }
    activity.finish();
  }
}
