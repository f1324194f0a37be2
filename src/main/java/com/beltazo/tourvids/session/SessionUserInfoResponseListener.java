/*
 * Applies a user-info response. Status 1 makes the manager apply it and reports 1. Any other
 * status reports 0 only when the response code is 0, and otherwise the listener is not called. A
 * null response restores the manager's login flags and reports 0.
 */
package com.beltazo.tourvids.session;

import com.android.volley.Response;
import com.beltazo.tourvids.requestBean.userInfo.UserInfoRequest;
import com.beltazo.tourvids.session.interfaces.SessionListener;

class SessionUserInfoResponseListener implements Response.Listener<UserInfoRequest> {
	final SessionManager manager;
	final SessionListener listener;

	SessionUserInfoResponseListener(SessionManager manager,
			SessionListener listener) {
		super();
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public void onResponse(UserInfoRequest response) {

		if (response != null) {
			int status = response.getStatus();

			if (status == 1) {
				manager.applyUserInfo(response);
				if (listener != null)
					listener.onResult(status);
			} else {
				// Example: status 2 with code 5 produces no callback, while status 2 with code 0
				// reports 0.
				if (response.getCode() == 0 && listener != null)
					listener.onResult(0);
			}

		} else {
			// restoreLoginFlags runs only on the null path, before the listener is told 0.
			manager.restoreLoginFlags();
			if (listener != null) {
				listener.onResult(0);
			}
		}
	}
}
