/*
 * Receives the Weibo user-info response and copies the user's id, name and large avatar into the
 * account owned by the parent WeiboAuthListener. The same values go into both the generic fields
 * and the Weibo-specific fields. After that, the account is passed to
 * SessionManager.notifyAccountChanged. JSON failures and SDK exceptions are reported through
 * notifyError.
 */
package com.beltazo.tourvids.thirdparty.weibo;

import android.text.TextUtils;

import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.util.Logger;
import com.sina.weibo.sdk.utils.LogUtil;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

class WeiboUserInfoListener implements RequestListener {

	final WeiboAuthListener parent;
	
	WeiboUserInfoListener(WeiboAuthListener _parent) {
		this.parent = _parent;
	}
	
	@Override
	public void onWeiboException(WeiboException e) {
		SessionManager.getInstance().notifyError(e);
		Logger.error("AuthListener", e.getMessage());

	}

	@Override
	public void onComplete(String response) {
		// A null or empty response is ignored here: nothing is notified and the account stays
		// unchanged.
		if (!TextUtils.isEmpty(response)) {
        	LogUtil.d("AuthListener", response);

            try {
                // Malformed JSON or a missing key throws inside this try; the catch reports it,
                // and setters already run keep their values.
                JSONObject userinfo = new JSONObject(response);
                // For Weibo logins the generic userId is the string form of the id, which is also
                // stored as sinaBlogId.
                parent.account.setUserId(userinfo.getString("idstr"));
                parent.account.setNickname(userinfo.getString("name"));
                parent.account.setHeadUrl(userinfo.getString("avatar_hd"));
                parent.account.setSinaBlogId(userinfo.getString("idstr"));
                parent.account.setSinaBlogNickname(userinfo.getString("name"));
                parent.account.setSinaBlogHeadUrl(userinfo.getString("avatar_hd"));
                
                SessionManager.getInstance().notifyAccountChanged(LoginType.SINABLOG, parent.account);
            } catch (Exception e) {
                SessionManager.getInstance().notifyError(e);
        		Logger.error("AuthListener", e.getMessage());
            }
        }
	}

}
