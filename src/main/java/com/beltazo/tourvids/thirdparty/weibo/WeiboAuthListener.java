/*
 * Handles the Weibo OAuth callback for one LoginAccount of type SINABLOG, which the constructor
 * creates. When the parsed token is valid, it reports a registered login and asks WeiboUserInfoApi
 * for the user's profile. The profile response goes to WeiboUserInfoListener, which fills the same
 * account. An invalid token or a cancel reports an unregistered login, and SDK exceptions go to
 * SessionManager.notifyError.
 */
package com.beltazo.tourvids.thirdparty.weibo;

import android.content.Context;
import android.os.Bundle;

import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.thirdparty.LoginAccount;
import com.beltazo.tourvids.util.Logger;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class WeiboAuthListener implements com.sina.weibo.sdk.auth.WeiboAuthListener {
	
	private Oauth2AccessToken accessToken = null;
	private WeiboUserInfoApi userApi;
	private RequestListener userInfoListener;
	/**
	 * Package-private so WeiboUserInfoListener can write the profile into it; the same instance is
	 * reused if this listener handles a second login.
	 */
	LoginAccount account;
	private Context context;
	
	public WeiboAuthListener(Context context) {
		super();
		account = new LoginAccount(LoginType.SINABLOG);
		this.userInfoListener = new WeiboUserInfoListener(this);
		this.context = context;
	}

	@Override
	public void onCancel() {
		SessionManager.getInstance().notifyRegisterChanged(LoginType.SINABLOG, false);
		Logger.debug("AuthListener", "Weibo usr cancel");
	}

	@Override
	public void onComplete(Bundle values) {
		// the bundle carries the access token, so it is not logged
		Logger.debug("AuthListener", "auth response received");
		// 从 Bundle 中解析 Token
        String token = values.getString("access_token");
        String expires_in = values.getString("expires_in");
        String uid = values.getString("uid");
        // The token is built from the bundle's values, and isSessionValid on the next lines
        // decides between the profile request and the failure branch.
        accessToken = Oauth2AccessToken.parseAccessToken(values);
        accessToken.getExpiresTime();
        if (accessToken.isSessionValid()) {
        	SessionManager.getInstance().notifyRegisterChanged(LoginType.SINABLOG, true);
        	
            userApi = new WeiboUserInfoApi(context, "YOUR_WEIBO_APP_KEY", accessToken);
    		// The SDK's uid string must be numeric; otherwise Long.parseLong throws
    		// NumberFormatException, which is not caught in this method.
    		long uidLong = Long.parseLong(accessToken.getUid());
    		userApi.requestUserInfo(uidLong, userInfoListener);
        } else {
            String code = values.getString("code");
            SessionManager.getInstance().notifyRegisterChanged(LoginType.SINABLOG, false);
        }
	}

	/**
	 * Unlike onCancel, this reports only the error and sends no notifyRegisterChanged call.
	 */
	@Override
	public void onWeiboException(WeiboException e) {
		 SessionManager.getInstance().notifyError(e);
		 Logger.debug("AuthListener", "Weibo exception"+e.getMessage());
	}
	
}
