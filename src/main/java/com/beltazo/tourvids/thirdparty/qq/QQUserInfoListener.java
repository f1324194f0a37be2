/*
 * Receives the result of the QQ SDK user-info request and copies the profile into the account that
 * parent.listener holds. A successful response fills nickname, gender and avatar fields and passes
 * the account to SessionManager.notifyAccountChanged. Cancel and error report an unregistered QQ
 * login, and a non-zero ret or a JSON failure is reported through notifyError. Cancel, error and a
 * parsed response all clear parent.listener.loginInProgress.
 */
package com.beltazo.tourvids.thirdparty.qq;

import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.util.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

class QQUserInfoListener implements IUiListener {

	/**
	 * Gives access to the shared account and the loginInProgress flag through parent.listener.
	 */
	final QQOpenIdHandler parent;
	
	QQUserInfoListener(QQOpenIdHandler _parent) {
		this.parent = _parent;
	}
	
	@Override
	public void onCancel() {
		SessionManager.getInstance().notifyRegisterChanged(LoginType.QQ, false);
		parent.listener.loginInProgress = false;
	}

	@Override
	public void onComplete(Object response) {
		JSONObject jsonResponse = (JSONObject) response;
		
		try {
			// A missing "ret" key throws JSONException, which the catch below reports as an error.
			int ret = jsonResponse.getInt("ret");
			if (ret == 0) {
				// If any key below is missing, getString throws and the later steps are skipped:
				// fields set before it keep their values, and notifyAccountChanged is not called.
				parent.listener.account.setNickname(jsonResponse.getString("nickname"));
				parent.listener.account.setGender(jsonResponse.getString("gender"));
				parent.listener.account.setHeadUrl(jsonResponse.getString("figureurl_qq_2"));
				parent.listener.account.setQqHeadUrl(jsonResponse.getString("figureurl_qq_2"));
				
				// Replaces the constructor's default source with the QQ nickname.
				parent.listener.account.setSource(jsonResponse.getString("nickname"));
				parent.listener.account.setQqNickname(jsonResponse.getString("nickname"));
				
				parent.listener.account.setFigureUrl("city");
				
				SessionManager.getInstance().notifyAccountChanged(LoginType.QQ, parent.listener.account);
				
				Logger.debug("QQBaseUIListener", jsonResponse.toString());
			} else {
				SessionManager.getInstance().notifyError(new Exception("json ret: " +ret));
				Logger.debug("QQBaseUIListener", String.valueOf(ret));
			}
		} catch (JSONException e) {
			Logger.debug("QQBaseUIListener", e.getMessage());
			SessionManager.getInstance().notifyError(e);
		}
		
		// Placed after the try so the flag is cleared on the success, bad-ret and JSON-error paths
		// alike.
		parent.listener.loginInProgress = false;
	}

	@Override
	public void onError(UiError error) {
		SessionManager.getInstance().notifyRegisterChanged(LoginType.QQ, false);
		parent.listener.loginInProgress = false;
	}
}
