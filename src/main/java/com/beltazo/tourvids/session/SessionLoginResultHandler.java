/*
 * Runs after a login attempt finishes. On result 1 it marks the SessionManager as refreshing and
 * refetches user info. It then forwards the result to the optional BindListener and notifies the
 * manager's listeners. If SysInfoManager has no cached recommended tags, it requests them.
 */
package com.beltazo.tourvids.session;

import com.beltazo.tourvids.callback.TagListCallback;
import com.beltazo.tourvids.discovery.recommend.RecommendTag;
import com.beltazo.tourvids.self.sysinfo.SysInfoManager;
import com.beltazo.tourvids.session.interfaces.BindListener;
import com.beltazo.tourvids.session.interfaces.SessionListener;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.thirdparty.LoginAccount;

import java.util.ArrayList;

class SessionLoginResultHandler implements SessionListener {
	final SessionManager manager;
	final BindListener listener;

	SessionLoginResultHandler(SessionManager manager,
			BindListener listener) {
		super();
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public void onResult(int result) {
		if (result == 1)
		{
			manager.refreshing = true;
			manager.refreshUserInfo();
		}
		if (listener != null)
			listener.onResult(result);
		
		// Listeners are notified for every result, not only on success.
		manager.notifyListeners();
		
	  	//如果没有，则请求一次推荐标签
	  	ArrayList<RecommendTag> tags = SysInfoManager.getInstance().getTags();
	  	if(tags == null || tags.size() == 0){
	  		// The null callback means nothing here waits for the tags.
	  		SysInfoManager.getInstance().requestTags((TagListCallback) null);
	  	}	
	  	
	}
}
