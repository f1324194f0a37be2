/*
 * Volley error listener for settings requests that logs the error message under the
 * SettingsActivity tag and does nothing else.
 */
package com.beltazo.tourvids.self.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltazo.tourvids.util.Logger;

class VolleyErrorLogListener implements Response.ErrorListener {

	final SettingsActivity activity;
	
	VolleyErrorLogListener(final SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		// Joining with an empty string turns a null message into the text "null", so the logger
		// never receives null.
		Logger.error("SettingsActivity", "" + error.getMessage());
	}
	
}
