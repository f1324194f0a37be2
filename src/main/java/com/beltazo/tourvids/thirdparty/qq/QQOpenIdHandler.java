/*
 * Runs off the UI thread to copy the open id and access token from a login response into the
 * listener's account and Tencent instance, then requests the user profile with a
 * QQUserInfoListener. It reads and writes the listener's package-private fields directly.
 */
package com.beltazo.tourvids.thirdparty.qq;

import com.beltazo.tourvids.util.Logger;
import com.tencent.connect.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

class QQOpenIdHandler implements Runnable {

	final QQLoginListener listener;
	final Object response;
	
	QQOpenIdHandler(QQLoginListener listener, Object response) {
		this.listener = listener;
		this.response = response;
	}
	
	@Override
	public void run() {
		JSONObject jsonResponse = (JSONObject)response;
		
		try {
			if(jsonResponse.getInt("ret") == 0){
				listener.account.setUserId(jsonResponse.getString("openid"));
				listener.account.setQqId(jsonResponse.getString("openid"));
				listener.tencent.setOpenId(jsonResponse.getString("openid"));
				listener.tencent.setAccessToken(jsonResponse.getString("access_token"), jsonResponse.getString("expires_in"));
			}
		} catch (JSONException e) {
			Logger.debug("QQBaseUIListener", e.getMessage());
			// Clearing the flag lets the listener accept a new login attempt.
			listener.loginInProgress = false;
			return;
		}
		
		UserInfo info = new UserInfo(listener.context, listener.tencent.getQQToken());
		info.getUserInfo(new QQUserInfoListener(this));
	}
}
