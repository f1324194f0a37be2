/*
 * Handles a successful follow-list response. It reads the status, asks the manager to parse the
 * entries and advances the manager's shared friend page counter only when at least one entry came
 * back. It then hands the status and list to the callback. The response is logged in every case,
 * including null.
 */
package com.beltazo.tourvids.self.sysinfo;

import com.android.volley.Response;
import com.beltazo.tourvids.requestBean.Request;
import com.beltazo.tourvids.requestBean.sys.SysFriendRequest;
import com.beltazo.tourvids.self.callback.FriendCallback;
import com.beltazo.tourvids.util.Logger;

import java.util.ArrayList;

class FriendSuccessListener implements Response.Listener{
	final SysInfoManager manager;
	final FriendCallback callback;
	FriendSuccessListener(SysInfoManager manager,FriendCallback callback){
		this.manager = manager;
		this.callback = callback;
	}
	@Override
	public void onResponse(Object response) {
		if(response != null){
			int status = ((Request)response).getStatus();
			// Parsing runs whatever the status is, and the callback receives whatever parseFriends
			// returned, including null.
			ArrayList<FriendItem> items = manager.parseFriends((SysFriendRequest)response);
			// An empty page leaves the counter unchanged, so page 3 with zero items stays at 3.
			if (items != null && items.size() > 0)
				manager.friendPage++;
			if(callback != null){
				callback.onFriends(status, items);
			}
		}
		
		Logger.debug("SysInfoManager", String.valueOf(response));
	}
}
