/*
 * Handles Volley failures for like-list requests by logging the message and passing code 1000 with
 * a null list to the praise callback, if present. The praise page counter is left unchanged.
 */
package com.beltazo.tourvids.self.sysinfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltazo.tourvids.self.callback.PraiseCallback;
import com.beltazo.tourvids.util.Logger;

class PraiseErrorListener implements Response.ErrorListener{
	final SysInfoManager manager;
	final PraiseCallback callback;
	PraiseErrorListener(SysInfoManager manager,PraiseCallback callback){
		this.manager = manager;
		this.callback = callback;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.error("SysInfoManager", ""+error.getMessage());
		if(callback != null){
			callback.onPraises(1000, null);
		}
	}
}
