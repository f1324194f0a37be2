/*
 * Handles a response that, on status 1, makes the manager clear the account stored for the given
 * LoginType. The listener then receives that type, manager.account, the value 2 and the raw
 * status, and the response is logged.
 */
package com.beltazo.tourvids.session;

import com.android.volley.Response;
import com.beltazo.tourvids.requestBean.Request;
import com.beltazo.tourvids.session.interfaces.LoginProgressListener;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.util.Logger;

class SessionLoginResponseListener implements Response.Listener<Request> {
	final SessionManager manager;
	final LoginType loginType;
	final LoginProgressListener listener;

	SessionLoginResponseListener(SessionManager manager,
			LoginType loginType, LoginProgressListener listener) {
		super();
		this.manager = manager;
		this.loginType = loginType;
		this.listener = listener;
	}

	@Override
	public void onResponse(Request response) {
		if (response != null) {
			int status = response.getStatus();

			if (status == 1) {
				// Clearing comes before the listener call, so the account passed on reflects the
				// state after clearAccountForType. Any other status leaves stored accounts
				// untouched.
				manager.clearAccountForType(loginType);
			}

			if (listener != null)
				listener.onProgress(loginType, manager.account, 2, status);

			// Logging sits inside the null check, because calling toString on a null response
			// would throw.
			Logger.debug("SessionManager", response.toString());
		}
	}
}
