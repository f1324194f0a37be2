/*
 * Forwards the status of a Request response to an ItemCallback and logs the response; a null
 * response is only logged.
 */
package com.beltazo.tourvids.self.sysinfo;

import com.android.volley.Response;
import com.beltazo.tourvids.requestBean.Request;
import com.beltazo.tourvids.self.callback.ItemCallback;
import com.beltazo.tourvids.util.Logger;

class SysInfoDataStatusResponseListener implements Response.Listener<Object> {
	final SysInfoManager manager;
	final ItemCallback callback;

	SysInfoDataStatusResponseListener(SysInfoManager manager,
			ItemCallback callback) {
		super();
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onResponse(Object response) {
		if (response != null) {
			// The cast assumes every non-null response is a Request; any other type throws before
			// the callback or the log runs.
			int status = ((Request) response).getStatus();
			if (callback != null)
				callback.onResult(status);
		}
		Logger.debug("SysInfoManager", String.valueOf(response));
	}
}
