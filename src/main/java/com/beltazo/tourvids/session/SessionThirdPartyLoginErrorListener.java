/*
 * Volley error handler for a third-party login: it logs the error and reports progress to the
 * optional LoginProgressListener with the stored login type, the manager's current account, and
 * the values 2 and 1000.
 */
package com.beltazo.tourvids.session;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltazo.tourvids.session.interfaces.LoginProgressListener;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.util.Logger;

class SessionThirdPartyLoginErrorListener implements Response.ErrorListener {
	final SessionManager manager;
	final LoginProgressListener listener;
	final LoginType loginType;
	
	SessionThirdPartyLoginErrorListener(
			SessionManager manager, LoginProgressListener listener,
			LoginType loginType) {
		super();
		this.manager = manager;
		this.listener = listener;
		this.loginType = loginType;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.error("SessionManager", error.getMessage() + "");
		// The account is read when the failure arrives, not at construction.
		if (listener != null)
			listener.onProgress(loginType, manager.account, 2, 1000);

	}
}
