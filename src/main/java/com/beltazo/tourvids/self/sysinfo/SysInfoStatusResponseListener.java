/*
 * Volley success listener that reduces a Request response to its status for a Listener, then logs
 * the response under the SysInfoManager tag.
 */
package com.beltazo.tourvids.self.sysinfo;

import com.android.volley.Response;
import com.beltazo.tourvids.callback.Listener;
import com.beltazo.tourvids.requestBean.Request;
import com.beltazo.tourvids.util.Logger;

class SysInfoStatusResponseListener implements Response.Listener<Object> {
	final SysInfoManager manager;
	final Listener callback;

	SysInfoStatusResponseListener(SysInfoManager manager,
			Listener callback) {
		super();
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onResponse(Object response) {
		if (response != null) {
			int status = ((Request) response).getStatus();
			// A null callback is allowed: the status is then read and discarded, and only the log
			// line records the response.
			if (callback != null)
				callback.onResult(status);
		}
		Logger.debug("SysInfoManager", String.valueOf(response));
	}
}
