/*
 * Volley error handler for a session refresh: it logs the error and forwards it to the wrapped
 * GsonRequest, if given, so that request's own error listener runs. It then reports code 1000 to
 * the optional AccountListener.
 */
package com.beltazo.tourvids.session;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltazo.tourvids.network.GsonRequest;
import com.beltazo.tourvids.session.interfaces.AccountListener;
import com.beltazo.tourvids.util.Logger;

class SessionRefreshErrorListener implements Response.ErrorListener {
	final SessionManager manager;
	final GsonRequest errorReporter;
	final AccountListener listener;

	SessionRefreshErrorListener(
			SessionManager manager, GsonRequest errorReporter,
			AccountListener listener) {
		super();
		this.manager = manager;
		this.errorReporter = errorReporter;
		this.listener = listener;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.error("SessionManager", error.getMessage() + "");
		// The reporter gets the error before the listener hears the result.
		if (errorReporter != null)
			errorReporter.deliverError(error);
		if (listener != null) {
			listener.onResult(1000);
		}
	}
}
