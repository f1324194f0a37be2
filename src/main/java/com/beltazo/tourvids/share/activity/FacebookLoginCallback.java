/*
 * Handles the outcome of a Facebook login for FacebookAuthActivity. A cancel reports a failed
 * Facebook registration to SessionManager and closes the activity, and an error goes to the
 * activity's handleError. A success reports the registration, then asynchronously requests the
 * user's own profile, which FacebookProfileCallback turns into an account.
 */
package com.beltazo.tourvids.share.activity;

import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.session.interfaces.LoginType;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {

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
    // An authorization failure while a token is still present logs the user out, so the current
    // token is dropped before the error is reported.
    if (exception instanceof FacebookAuthorizationException) {
      if (AccessToken.getCurrentAccessToken() != null) {
        com.facebook.login.LoginManager.getInstance().logOut();
      }
    }

    activity.handleError(exception);
  }

  @Override
  public void onSuccess(LoginResult result) {
    SessionManager.getInstance().notifyRegisterChanged(LoginType.FACEBOOK, true);

    // The profile callback reaches the activity through this object's activity field.
    GraphRequest request = GraphRequest.newMeRequest(result.getAccessToken(),
        new FacebookProfileCallback(this));
    request.executeAsync();
  }
}
