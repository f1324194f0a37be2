/*
 * Reports the result of a Facebook share to SessionManager under status code 6 and finishes the
 * activity on every outcome. A cancel or an error reports false.
 */
package com.beltazo.tourvids.share.activity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.beltazo.tourvids.session.SessionManager;

class FacebookShareCallback implements FacebookCallback<com.facebook.share.Sharer.Result> {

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
  public void onSuccess(com.facebook.share.Sharer.Result result) {
    // A success reports true only when the result carries a post id; without one nothing is
    // reported.
    if (result.getPostId() != null) {
      SessionManager.getInstance().onStatusChanged(6, true);
    }
    activity.finish();
  }
}
