/*
 * Handles the outcome of a session refresh. On status 1 it marks the manager as refreshing. For
 * non-anonymous accounts it also refreshes user info, notifies listeners and requests recommended
 * tags if none are cached. Any other status falls back to an anonymous session. The optional
 * BindListener gets the status in every case.
 */
package com.beltazo.tourvids.session;

import com.beltazo.tourvids.discovery.recommend.RecommendTag;
import com.beltazo.tourvids.callback.TagListCallback;
import com.beltazo.tourvids.self.sysinfo.SysInfoManager;
import com.beltazo.tourvids.session.interfaces.SessionListener;
import com.beltazo.tourvids.session.interfaces.BindListener;
import com.beltazo.tourvids.session.interfaces.LoginType;

import java.util.ArrayList;

class SessionRefreshResultHandler implements SessionListener {
	final SessionManager manager;
	final BindListener listener;

	SessionRefreshResultHandler(SessionManager manager, BindListener listener) {
		super();
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public void onResult(int status) {
		if (status == 1) {
			manager.refreshing = true;
			// Anonymous accounts skip the user info fetch, the listener notification and the tag
			// request.
			if (manager.account.getLoginType() != LoginType.ANONYMOUS) {
				manager.refreshUserInfo();
				
				manager.notifyListeners();
				 //如果没有，则请求一次推荐标签
				 ArrayList<RecommendTag> tags = SysInfoManager.getInstance().getTags();
				 if(tags == null || tags.size() == 0){
					 SysInfoManager.getInstance().requestTags((TagListCallback) null);
				 }
			}
		}
		else
			manager.createAnonymousSession();
		
		if (listener != null) {
			listener.onResult(status);
		}
	}
}
