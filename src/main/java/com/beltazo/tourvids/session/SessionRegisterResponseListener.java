/*
 * Handles a registration response by letting the manager apply it together with the LoginAccount
 * and LoginType. It then reports to the listener with the type, manager.account, the value 0 and
 * the response status.
 */
package com.beltazo.tourvids.session;

import com.android.volley.Response;
import com.beltazo.tourvids.requestBean.register.RegisterRequest;
import com.beltazo.tourvids.session.interfaces.LoginProgressListener;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.thirdparty.LoginAccount;

class SessionRegisterResponseListener implements Response.Listener<RegisterRequest> {
	final SessionManager manager;
	final LoginAccount account;
	final LoginType loginType;
	final LoginProgressListener listener;

	SessionRegisterResponseListener(SessionManager manager,
			LoginAccount account, LoginType loginType, LoginProgressListener listener) {
		super();
		this.manager = manager;
		this.account = account;
		this.loginType = loginType;
		this.listener = listener;
	}

	@Override
	public void onResponse(RegisterRequest response) {
		if (response != null) {
			int status = response.getStatus();
			// applyRegister is called for every non-null response regardless of status, and before
			// the listener, which then receives manager.account as it stands after that call. A
			// null response triggers neither call.
			manager.applyRegister(response, account, loginType);
			if (listener != null)
				listener.onProgress(loginType, manager.account, 0, status);
		}
	}
}
