/*
 * Handles the server's answer to an account auth. When the status is 1, the manager saves the
 * LoginAccount under its LoginType. The LoginProgressListener then gets the type, the manager's
 * current account, 1 as the third argument, and a result code.
 */
package com.beltazo.tourvids.session;

import com.android.volley.Response;
import com.beltazo.tourvids.requestBean.Request;
import com.beltazo.tourvids.session.interfaces.LoginProgressListener;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.thirdparty.LoginAccount;

class SessionAuthResponseListener implements Response.Listener<Request> {
	final SessionManager manager;
	final LoginAccount account;
	final LoginType loginType;
	final LoginProgressListener listener;

	SessionAuthResponseListener(SessionManager manager,
			LoginAccount account, LoginType loginType, LoginProgressListener listener) {
		super();
		this.manager = manager;
		this.account = account;
		this.loginType = loginType;
		this.listener = listener;
	}

	@Override
	public void onResponse(Request response) {
		if (response != null) {
			int status = response.getStatus();

			// Saving runs before the listener call, so the listener sees manager.account after any
			// update made by saveAccountForType.
			if (status == 1) {
				manager.saveAccountForType(account, loginType);
			}

			//返回码为2004时上报2004，否则上报status
			int ret = status;
			// Example: status 0 with code 2004 reports 2004. Status 1 with code 2004 also reports
			// 2004, even though the account was already saved.
			if (2004 == response.getCode())
				ret = 2004;
			if (listener != null)
				listener.onProgress(loginType, manager.account, 1, ret);

		}
	}
}
