/*
 * When the status is 1, the manager records the phone string. The listener is then told
 * LoginType.PHONE, manager.account, 1 and the status.
 */
package com.beltazo.tourvids.session;

import com.android.volley.Response;
import com.beltazo.tourvids.requestBean.Request;
import com.beltazo.tourvids.session.interfaces.LoginProgressListener;
import com.beltazo.tourvids.session.interfaces.LoginType;

class SessionPhoneLoginResponseListener implements Response.Listener<Request> {
	final SessionManager manager;
	final String phone;
	final LoginProgressListener listener;

	SessionPhoneLoginResponseListener(SessionManager manager,
			String phone, LoginProgressListener listener) {
		super();
		this.manager = manager;
		this.phone = phone;
		this.listener = listener;
	}

	@Override
	public void onResponse(Request response) {
		if (response != null) {
			int status = response.getStatus();

			if (status == 1) {
				// Any other status leaves the stored phone alone. A null response produces no
				// listener call at all, so the caller gets no progress report.
				manager.savePhoneLogin(phone);
			}

			if (listener != null)
				listener.onProgress(LoginType.PHONE,
						manager.account, 1, status);

		}
	}
}
