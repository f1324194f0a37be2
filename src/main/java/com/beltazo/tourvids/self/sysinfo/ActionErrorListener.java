/*
 * Handles Volley failures for action requests by logging the error message and reporting code 1000
 * to the action callback, if one was given.
 */
package com.beltazo.tourvids.self.sysinfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltazo.tourvids.self.callback.ActionCallback;
import com.beltazo.tourvids.util.Logger;

class ActionErrorListener implements Response.ErrorListener{
	final SysInfoManager manager;
	final ActionCallback callback;
	ActionErrorListener(SysInfoManager manager,ActionCallback callback){
		this.manager = manager;
		this.callback = callback;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		// Prefixing an empty string makes a null message print as text rather than passing null to
		// the logger.
		Logger.error("SysInfoManager", ""+error.getMessage());
		if(callback != null){
			// Every error listener here reports 1000 for transport failures.
			callback.onResult(1000);
		}
	}
}
