/*
 * Handles the HTTP response of a sign request. It parses the JSON body for a "sign" string. A
 * non-empty value is stored on the SessionManager through setWxytSign and the optional Listener
 * gets 1; otherwise the Listener gets -1.
 */
package com.beltazo.tourvids.session;

import android.text.TextUtils;

import com.beltazo.tourvids.callback.Listener;
import com.beltazo.tourvids.util.HttpRequest;
import com.beltazo.tourvids.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class SessionSignResponseCallback implements HttpRequest.HttpResultCallback {
	final SessionManager manager;
	final Listener listener;

	SessionSignResponseCallback(SessionManager manager,
			Listener listener) {
		super();
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public void onFailure(Exception exception) {
		if (listener != null)
			listener.onResult(-1);
	}

	@Override
	public void onSuccess(String response) {

		String sign = "";

		if (response != null) {
			try {
				JSONObject json = new JSONObject(response);
				sign = json.getString("sign");
			} catch (JSONException e) {
				Logger.debug("SessionManager", e.getMessage());
			}
		}

		int status = -1;

		if (TextUtils.isEmpty(sign) == false) {
			
			manager.setWxytSign(sign);
			status = 1;
		}
		if (listener != null)
			listener.onResult(status);
	}
}
