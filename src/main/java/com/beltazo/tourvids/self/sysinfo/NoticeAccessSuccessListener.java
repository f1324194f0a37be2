/*
 * Handles a successful notice access response by reading its status and access flag and reporting
 * one result code to the action callback. A null response only logs and never calls the callback.
 */
package com.beltazo.tourvids.self.sysinfo;

import com.android.volley.Response;
import com.beltazo.tourvids.callback.ActionCallback;
import com.beltazo.tourvids.requestBean.sys.SysNoticeRequest;
import com.beltazo.tourvids.util.Logger;

class NoticeAccessSuccessListener implements Response.Listener{
	final SysInfoManager manager;
	final ActionCallback callback;
	NoticeAccessSuccessListener(SysInfoManager manager,ActionCallback callback){
		this.manager = manager;
		this.callback = callback;
	}
	@Override
	public void onResponse(Object response) {
		if(response != null){
			int status = ((SysNoticeRequest)response).getStatus();
			int access = ((SysNoticeRequest)response).getAccess();
			if(callback != null){
				// The result starts as the response status, so status 1 reaches the callback as 1.
				int result = status;
				if (access == 1 && status == 2)
					result = 2;
				callback.onResult(result);
			}
		}
		
		Logger.debug("SysInfoManager", String.valueOf(response));
	}
}
