/*
 * Receives WeChat SDK callbacks for login authorization and sharing, then reports each outcome to
 * the SessionManager singleton. onCreate and onNewIntent pass the launching intent to the SDK,
 * which calls back onReq or onResp on this activity. onResp sorts results by error code and by
 * whether the response is an authorization or a share. A successful authorization starts an
 * AuthCodeRunnable thread holding this activity. requestAccessToken sends the code to the server,
 * and handleUserInfo turns a JSON profile into the shared userInfo account.
 */
package com.beltazo.tourvids.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.thirdparty.LoginAccount;
import com.beltazo.tourvids.thirdparty.api.RequestUrls;
import com.beltazo.tourvids.util.HttpRequest;
import com.beltazo.tourvids.util.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录认证和分享的回调<br/>
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String CLASS_TAG = "WXEntryActivity";
	private IWXAPI wxApi;
	/**
	 * One account object per activity instance; each handleUserInfo call overwrites its fields
	 * rather than making a new one.
	 */
	private LoginAccount userInfo = new LoginAccount(LoginType.WECHAT);

	/** 请求用户access token */
	final void requestAccessToken(String code) {
		// isEmpty treats null and "" alike, so either one reports an error instead of sending a
		// request.
		if (!TextUtils.isEmpty(code)) {
			// The reply goes to a LoginResultCallback that holds this activity.
			HttpRequest.get(new LoginResultCallback(this), RequestUrls.buildCodeUrl(code));
		} else {
			SessionManager.getInstance().notifyError(new Exception("empty code"));
		}
	}

	/** 处理用户资料 */
	final void handleUserInfo(String userInfo) {
		JSONObject obj = null;
		// A malformed string, or any missing key (getString throws), skips notifyAccountChanged;
		// fields set before the failing key stay on userInfo.
		try {
			obj = new JSONObject(userInfo);
			Log.d(CLASS_TAG, obj.toString());
			this.userInfo.setUserId(obj.getString("unionid"));
			this.userInfo.setWechatId(obj.getString("unionid"));
			this.userInfo.setNickname(obj.getString("nickname"));
			this.userInfo.setWechatNickname(obj.getString("nickname"));
			this.userInfo.setGender(obj.getString("sex"));
			this.userInfo.setFigureUrl(obj.getString("city"));
			this.userInfo.setCountry(obj.getString("country"));
			this.userInfo.setHeadUrl(obj.getString("headimgurl"));
			this.userInfo.setWechatHeadUrl(obj.getString("headimgurl"));
			this.userInfo.setCity(obj.getString("privilege"));
			this.userInfo.setBirthday(obj.getString("unionid"));
			SessionManager.getInstance().notifyAccountChanged(LoginType.WECHAT, this.userInfo);
		} catch (Exception e) {
			SessionManager.getInstance().notifyError(e);
			// obj is null only when parsing failed; otherwise the payload may be an error reply,
			// so its errcode and errmsg are logged, and their absence is ignored.
			if (obj != null) {
				try {
					Logger.warn(CLASS_TAG, obj.getString("errcode"));
					Logger.warn(CLASS_TAG, obj.getString("errmsg"));
				} catch (JSONException e1) {
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		wxApi.handleIntent(this.getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent returning the newest intent instead of the one that created the
		// activity.
		this.setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Every request type takes the default branch, so it is only logged and the activity
		// closes.
		switch (req.getType()) {
		default:
			Log.d(CLASS_TAG, req.toString());
			this.finish();
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Codes other than these three send no notification but still reach finish below.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (resp instanceof SendAuth.Resp) {
				// Registration is reported before the code exchange, which runs on its own thread,
				// off the callback thread.
				SessionManager.getInstance().notifyRegisterChanged(LoginType.WECHAT, true);
				// 用户已允许授权
				new Thread(new AuthCodeRunnable(this, resp)).start();
			} else if (resp instanceof SendMessageToWX.Resp) {
				// 分享成功
				SessionManager.getInstance().onStatusChanged(2, true);
			}

			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Logger.warn(CLASS_TAG, "usr cancel");
			if (resp instanceof SendAuth.Resp) {
				// 用户取消授权
				SessionManager.getInstance().notifyRegisterChanged(LoginType.WECHAT, false);
			} else if (resp instanceof SendMessageToWX.Resp) {
				// 取消分享
				SessionManager.getInstance().onStatusChanged(2, false);
			}
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Logger.warn(CLASS_TAG, "auth denied");
			if (resp instanceof SendAuth.Resp) {
				// 用户拒绝授权
				SessionManager.getInstance().notifyRegisterChanged(LoginType.WECHAT, false);
			} else if (resp instanceof SendMessageToWX.Resp) {
				// 分享被拒绝
				SessionManager.getInstance().onStatusChanged(2, false);
			}
			break;
		default:
			break;
		}
		this.finish();
	}

}
