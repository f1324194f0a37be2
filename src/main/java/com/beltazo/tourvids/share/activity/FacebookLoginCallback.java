package com.beltazo.tourvids.share.activity;

import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.p;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.session.interfaces.LoginType;

class FacebookLoginCallback implements FacebookCallback<p> {

  final FacebookAuthActivity activity;

  FacebookLoginCallback(FacebookAuthActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel() {
    SessionManager.getInstance().notifyRegisterChanged(LoginType.FACEBOOK, false);
    activity.finish();
  }

  @Override
  public void onError(FacebookException exception) {
    if (exception instanceof FacebookAuthorizationException) {
      if (AccessToken.a() != null) {
        com.facebook.login.m.a().b();
      }
    }

    activity.handleError(exception);
  }

  @Override
  public void onSuccess(p result) {
    SessionManager.getInstance().notifyRegisterChanged(LoginType.FACEBOOK, true);

    GraphRequest request = GraphRequest.a(result.a(),
        new FacebookProfileCallback(this));
    request.j();
  }
}
