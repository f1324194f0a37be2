/*
 * Applies a token refresh result. On status 1, the access token and expiry from the
 * RefreshTokenRequest are written into manager.account, and the account is passed to
 * setActivityInfo. Every non-null status is then forwarded to the AccountListener.
 */
package com.beltazo.tourvids.session;

import com.android.volley.Response;
import com.beltazo.tourvids.requestBean.register.RefreshTokenRequest;
import com.beltazo.tourvids.session.interfaces.AccountListener;
import com.beltazo.tourvids.util.Logger;

class SessionRefreshResponseListener implements Response.Listener<RefreshTokenRequest> {
	final SessionManager manager;
	final AccountListener listener;

	SessionRefreshResponseListener(SessionManager manager,
			AccountListener listener) {
		super();
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public void onResponse(RefreshTokenRequest response) {
		if (response != null) {
			int status = response.getStatus();

			if (status == 1) {
				// Requires manager.account to be non-null on success. Both the token and the
				// expiry are set before the account is handed to setActivityInfo.
				manager.account
						.setAccessToken(response
								.getAccess_token());
				manager.account
						.setExpiredTime(response
								.getExpired_time());

				manager.setActivityInfo(manager.account);
			} else {
				// On failure only a debug line is written; the account is left as it was, and the
				// listener gets the non-1 status.
				Logger.debug("SessionManager",
						"refresh err, logout");				
			}
			if (listener != null) {
				listener.onResult(status);
			}
		}
	}
}
