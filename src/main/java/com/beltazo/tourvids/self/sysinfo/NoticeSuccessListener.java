/*
 * Handles a successful admin notice response. Only status 1 triggers parsing, after which the
 * manager's notice page counter moves forward when the parsed list is non-empty. For a non-null
 * response, the callback then gets the status, with a null list for any other status.
 */
package com.beltazo.tourvids.self.sysinfo;

import com.android.volley.Response;
import com.beltazo.tourvids.requestBean.sys.SysNoticeRequest;
import com.beltazo.tourvids.self.callback.NoticeCallback;
import com.beltazo.tourvids.util.Logger;

import java.util.ArrayList;

class NoticeSuccessListener implements Response.Listener{
	final SysInfoManager manager;
	final NoticeCallback callback;
	NoticeSuccessListener(SysInfoManager manager,NoticeCallback callback){
		this.manager = manager;
		this.callback = callback;
	}
	@Override
	public void onResponse(Object response) {
		if(response != null){
			int status = ((SysNoticeRequest)response).getStatus();
			// Stays null unless the status is 1, so status 2 reaches the callback as (2, null).
			ArrayList<NoticeItem> items = null;
			if (status == 1) {
				items = manager.parseNotices((SysNoticeRequest)response);
				// An empty parsed page leaves noticePage unchanged, so the next request asks for
				// the same page.
				if (items != null && items.size() > 0)
					manager.noticePage++;
			}
			if(callback != null){
				callback.onNotices(status, items);
			}
		}
		
		Logger.debug("SysInfoManager", String.valueOf(response));
	}
}
