/*
 * Handles the result of a login HTTP request: a successful body is passed to
 * WXEntryActivity.handleUserInfo, and a failure is reported to SessionManager and then logged.
 */
package com.beltazo.tourvids.wxapi;

import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.util.HttpRequest;
import com.beltazo.tourvids.util.Logger;

class LoginResultCallback implements HttpRequest.HttpResultCallback {
	final WXEntryActivity activity;

	LoginResultCallback(WXEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Exception e) {
		// The error is reported before it is logged; if getMessage returns null, string
		// concatenation writes "null".
		SessionManager.getInstance().notifyError(e);
		Logger.warn("WXEntryActivity", " wx err " + e.getMessage());
	}

	@Override
	public void onSuccess(String result) {
		activity.handleUserInfo(result);
	}
}
