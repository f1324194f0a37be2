/*
 * Handles Volley failures for the notice access request by logging the error message and reporting
 * code 1000 through the action callback, if one is set.
 */
package com.beltazo.tourvids.self.sysinfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltazo.tourvids.callback.ActionCallback;
import com.beltazo.tourvids.util.Logger;

class NoticeAccessErrorListener implements Response.ErrorListener{
	final SysInfoManager manager;
	final ActionCallback callback;
	NoticeAccessErrorListener(SysInfoManager manager,ActionCallback callback){
		this.manager = manager;
		this.callback = callback;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		// The empty-string prefix keeps a null message printable as text.
		Logger.error("SysInfoManager", ""+error.getMessage());
		if(callback != null){
			callback.onResult(1000);
		}
	}
}
