/*
 * Turns the Graph API profile of the logged-in user into a Facebook LoginAccount. The id fills
 * both the user id and the Facebook id, and the name fills both nicknames. The account is then
 * handed to the activity's loginAndFetch, and the activity finishes.
 */
package com.beltazo.tourvids.share.activity;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.thirdparty.LoginAccount;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookProfileCallback implements GraphRequest.GraphJSONObjectCallback {

  final FacebookLoginCallback loginCallback;

  FacebookProfileCallback(FacebookLoginCallback loginCallback) {
    this.loginCallback = loginCallback;
  }

  @Override
  public void onCompleted(JSONObject object, GraphResponse response) {
    if (object != null) {
      try {
        // getString throws JSONException when a key is missing, so a profile without an id or name
        // goes to handleError instead of producing a partial account.
        String id = object.getString("id");
        String name = object.getString("name");

        LoginAccount account = new LoginAccount(LoginType.FACEBOOK);
        account.setUserId(id);
        account.setFacebookId(id);
        account.setNickname(name);
        account.setFacebookNickname(name);
        loginCallback.activity.loginAndFetch(account);
        loginCallback.activity.finish();
      } catch (JSONException e) {
        loginCallback.activity.handleError(e);
      }
    } else {
      // A null object means the request returned no profile data, so the activity gets an error.
      loginCallback.activity.handleError(new Exception("JSONObject null"));
    }
  }
}
