/*
 * Volley error handler for a phone login: it logs the error and reports progress to the optional
 * LoginProgressListener with LoginType.PHONE, the manager's current account, and the values 1 and
 * 1000.
 */
package com.beltazo.tourvids.session;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltazo.tourvids.session.interfaces.LoginProgressListener;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.util.Logger;

class SessionPhoneLoginErrorListener implements Response.ErrorListener {
	final SessionManager manager;
	final LoginProgressListener listener;
	
	SessionPhoneLoginErrorListener(
			SessionManager manager, LoginProgressListener listener) {
		super();
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.error("SessionManager", error.getMessage() + "");
		// The register and third-party error listeners pass 0 and 2 in this position.
		if (listener != null)
			listener.onProgress(LoginType.PHONE, manager.account, 1, 1000);

	}
}
