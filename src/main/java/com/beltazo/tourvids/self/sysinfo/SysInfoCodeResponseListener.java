/*
 * Volley success listener that reads the status and code from a Request response and passes both
 * to a SysInfoCallback. It then logs the response under the SysInfoManager tag.
 */
package com.beltazo.tourvids.self.sysinfo;

import com.android.volley.Response;
import com.beltazo.tourvids.callback.SysInfoCallback;
import com.beltazo.tourvids.requestBean.Request;
import com.beltazo.tourvids.util.Logger;

class SysInfoCodeResponseListener implements Response.Listener<Object> {
	final SysInfoManager manager;
	final SysInfoCallback callback;

	SysInfoCodeResponseListener(SysInfoManager manager,
			SysInfoCallback callback) {
		super();
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onResponse(Object response) {
		if (response != null) {
			// The cast assumes the response is a Request. A null response skips the callback but
			// is still logged as "null".
			int status = ((Request) response).getStatus();
			int code = ((Request) response).getCode();
			if (callback != null)
				callback.onResult(status, code);
		}
		Logger.debug("SysInfoManager", String.valueOf(response));
	}
}
