/*
 * Handles Volley failures for admin notice requests by logging the message and sending code 1000
 * with a null list to the notice callback, if present. The notice page counter stays where it was.
 */
package com.beltazo.tourvids.self.sysinfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltazo.tourvids.self.callback.NoticeCallback;
import com.beltazo.tourvids.util.Logger;

class NoticeErrorListener implements Response.ErrorListener{
	final SysInfoManager manager;
	final NoticeCallback callback;
	NoticeErrorListener(SysInfoManager manager,NoticeCallback callback){
		this.manager = manager;
		this.callback = callback;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.error("SysInfoManager", ""+error.getMessage());
		if(callback != null){
			callback.onNotices(1000, null);
		}
	}
}
