/*
 * Volley success listener whose onResponse does nothing, so a successful response leaves no
 * visible effect.
 */
package com.beltazo.tourvids.self.activity;

import com.android.volley.Response;

class EmptyResponseListener implements Response.Listener<Object> {

	final SettingsActivity activity;
	
	EmptyResponseListener(final SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResponse(Object response) {
	}
	
}
