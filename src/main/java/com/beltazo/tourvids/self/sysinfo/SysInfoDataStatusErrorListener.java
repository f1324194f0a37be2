/*
 * Volley error handler for a SysInfoManager request that reports through an ItemCallback: it logs
 * the error and passes only code 1000 to the callback, if there is one.
 */
package com.beltazo.tourvids.self.sysinfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltazo.tourvids.self.callback.ItemCallback;
import com.beltazo.tourvids.util.Logger;

class SysInfoDataStatusErrorListener implements Response.ErrorListener {
	final SysInfoManager manager;
	final ItemCallback callback;

	SysInfoDataStatusErrorListener(SysInfoManager manager,
			ItemCallback callback) {
		super();
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.error("SysInfoManager", error.getMessage() + "");
		// With no callback, the failure is only logged.
		if (callback != null)
			callback.onResult(1000);
	}
}
