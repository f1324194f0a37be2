/*
 * Handles a successful like-list response. It reads the status, asks the manager to parse the
 * entries and bumps the manager's shared praise page counter only when at least one entry came
 * back. It then gives status and list to the callback. The response is logged in every case.
 */
package com.beltazo.tourvids.self.sysinfo;

import com.android.volley.Response;
import com.beltazo.tourvids.requestBean.Request;
import com.beltazo.tourvids.requestBean.sys.SysPraiseRequest;
import com.beltazo.tourvids.self.callback.PraiseCallback;
import com.beltazo.tourvids.util.Logger;

import java.util.ArrayList;

class PraiseSuccessListener implements Response.Listener{
	final SysInfoManager manager;
	final PraiseCallback callback;
	PraiseSuccessListener(SysInfoManager manager,PraiseCallback callback){
		this.manager = manager;
		this.callback = callback;
	}
	@Override
	public void onResponse(Object response) {
		if(response != null){
			int status = ((Request)response).getStatus();
			// Parsing runs for any status; the callback receives whatever parsePraises returned,
			// including null or an empty list.
			ArrayList<PraiseItem> items = manager.parsePraises((SysPraiseRequest)response);
			// Zero items means the counter stays put, so page 2 with an empty result remains page
			// 2.
			if (items != null && items.size() > 0)
				manager.praisePage++;
			if(callback != null){
				callback.onPraises(status, items);
			}
		}
		
		Logger.debug("SysInfoManager", String.valueOf(response));
	}
}
