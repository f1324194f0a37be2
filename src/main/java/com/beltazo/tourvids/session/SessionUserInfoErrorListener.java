/*
 * Volley error handler for a user info request: it logs the error, calls restoreLoginFlags on the
 * SessionManager, then reports code 1000 to the optional SessionListener.
 */
package com.beltazo.tourvids.session;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltazo.tourvids.session.interfaces.SessionListener;
import com.beltazo.tourvids.util.Logger;

class SessionUserInfoErrorListener implements Response.ErrorListener {
	final SessionManager manager;
	final SessionListener listener;

	SessionUserInfoErrorListener(SessionManager manager,
			SessionListener listener) {
		super();
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.error("SessionManager", error.getMessage() + "");
		// The flags are restored before the listener runs, so the listener sees the restored
		// state.
		manager.restoreLoginFlags();
		if (listener != null)
			listener.onResult(1000);
	}
}
