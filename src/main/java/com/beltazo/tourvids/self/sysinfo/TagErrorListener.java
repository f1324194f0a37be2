/*
 * Handles Volley failures for the tag list request by logging the message and reporting code 1000
 * to the tag callback, if one is set. The manager's tag list is not touched.
 */
package com.beltazo.tourvids.self.sysinfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltazo.tourvids.callback.TagListCallback;
import com.beltazo.tourvids.util.Logger;

class TagErrorListener implements Response.ErrorListener {
	final SysInfoManager manager;
	final TagListCallback callback;
	TagErrorListener(SysInfoManager manager,TagListCallback callback){
		this.manager = manager;
		this.callback = callback;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.error("SysInfoManager", ""+error.getMessage());
		if(callback != null){
			callback.onResult(1000);
		}
	}
}
