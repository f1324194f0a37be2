/*
 * Handles Volley failures for follow-list requests by logging the message and passing code 1000
 * with a null list to the friend callback, if one is set. The manager's friend page counter is not
 * advanced on this path.
 */
package com.beltazo.tourvids.self.sysinfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltazo.tourvids.self.callback.FriendCallback;
import com.beltazo.tourvids.util.Logger;

class FriendErrorListener implements Response.ErrorListener{
	final SysInfoManager manager;
	final FriendCallback callback;
	FriendErrorListener(SysInfoManager manager,FriendCallback callback){
		this.manager = manager;
		this.callback = callback;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.error("SysInfoManager", ""+error.getMessage());
		if(callback != null){
			callback.onFriends(1000, null);
		}
	}
}
