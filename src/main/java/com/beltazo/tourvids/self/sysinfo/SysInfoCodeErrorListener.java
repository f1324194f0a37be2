/*
 * Volley error handler for a SysInfoManager request: it logs the error, then reports failure to
 * the optional SysInfoCallback as code 1000 with value -1.
 */
package com.beltazo.tourvids.self.sysinfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltazo.tourvids.callback.SysInfoCallback;
import com.beltazo.tourvids.util.Logger;

class SysInfoCodeErrorListener implements Response.ErrorListener {
	final SysInfoManager manager;
	final SysInfoCallback callback;

	SysInfoCodeErrorListener(SysInfoManager manager,
			SysInfoCallback callback) {
		super();
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Concatenating "" makes a null message log as the text "null".
		Logger.error("SysInfoManager", error.getMessage() + "");
		if (callback != null)
			callback.onResult(1000, -1);
	}
}
