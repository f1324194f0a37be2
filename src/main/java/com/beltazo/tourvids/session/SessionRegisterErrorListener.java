/*
 * Volley error handler for registration: it logs the error and reports progress to the optional
 * LoginProgressListener with the login type given at construction, the manager's current account,
 * and the values 0 and 1000.
 */
package com.beltazo.tourvids.session;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltazo.tourvids.session.interfaces.LoginProgressListener;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.util.Logger;

class SessionRegisterErrorListener implements Response.ErrorListener {
	final SessionManager manager;
	final LoginProgressListener listener;
	/**
	 * Stored so one listener class can serve registration for any login type.
	 */
	final LoginType loginType;
	
	SessionRegisterErrorListener(SessionManager manager,
			LoginProgressListener listener, LoginType loginType) {
		super();
		this.manager = manager;
		this.listener = listener;
		this.loginType = loginType;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.error("SessionManager", error.getMessage() + "");
		if (listener != null)
			listener.onProgress(loginType, manager.account, 0, 1000);

	}
}
