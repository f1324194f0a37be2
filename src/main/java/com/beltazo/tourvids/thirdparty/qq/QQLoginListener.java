/*
 * Receives QQ login results from the Tencent SDK and reports success, cancel or error to the
 * session manager. A response that parses is handed to a background QQOpenIdHandler, which stores
 * the open id and token. The synchronized onComplete uses loginInProgress to ignore later
 * completions while it is set; a parse failure here or in the handler clears it.
 */
package com.beltazo.tourvids.thirdparty.qq;

import android.content.Context;
import android.graphics.Bitmap;

import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.thirdparty.LoginAccount;
import com.beltazo.tourvids.util.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginListener implements IUiListener {

	Context context;
	Tencent tencent;
	private Bitmap thumbnail = null;
	/**
	 * Set on the first accepted completion; shared with QQOpenIdHandler, which also resets it.
	 */
	boolean loginInProgress = false;
	LoginAccount account;
	
	public QQLoginListener(Context _context, Tencent _tencent) {
		this.context = _context;
		this.tencent = _tencent;
		account = new LoginAccount(LoginType.QQ);
	}

	@Override
	public void onCancel() {
		SessionManager.getInstance().notifyRegisterChanged(LoginType.QQ, false);
		Logger.debug("QQBaseUIListener", "usr cancel");
	}
	
	@Override
	public synchronized void onComplete(Object response) {
		if (null == response || loginInProgress) {
			return;
		}

		loginInProgress = true;
		
		try {
			JSONObject jsonResponse = (JSONObject) response;
			if (jsonResponse.getInt("ret") == 0) {
				SessionManager.getInstance().notifyRegisterChanged(LoginType.QQ, true);
			}
		} catch(JSONException e) {
			SessionManager.getInstance().notifyError(e);
			Logger.debug("QQBaseUIListener", e.getMessage());
			loginInProgress = false;
			return;
		}
		
		// The response is passed on even when ret is nonzero; the handler checks ret again before
		// storing credentials.
		new Thread(new QQOpenIdHandler(this, response)).start();
		
		// the response carries the access token, so it is not logged
		Logger.debug("QQBaseUIListener", "login response received");
	}
	
	@Override
	public void onError(UiError e) {
		SessionManager.getInstance().notifyRegisterChanged(LoginType.QQ, false);
		Logger.debug("QQBaseUIListener", "usr onError");
	}
	
}
