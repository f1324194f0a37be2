// Stand-in for the QQ open SDK (com.tencent.tauth): Tencent hands login and share requests to the QQ app and parses QQ's answer from the activity result.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    static final int REQUEST_LOGIN = 11101;
    static final int REQUEST_QQ_SHARE = 10103;

    private final QQToken token;

    private Tencent(String appId) {
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        params.putString("client_id", token.getAppId());
        params.putString("pf", "openmobile_android");
        return startQQ(activity, "action_login", params, REQUEST_LOGIN, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        params.putString("appid", token.getAppId());
        startQQ(activity, "action_share", params, REQUEST_QQ_SHARE, listener);
    }

    private int startQQ(Activity activity, String action, Bundle params, int requestCode, IUiListener listener) {
        Intent intent = new Intent();
        intent.setClassName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity");
        intent.putExtra("key_action", action);
        intent.putExtra("key_params", params);
        intent.putExtra("key_request_code", requestCode);
        try {
            activity.startActivityForResult(intent, requestCode);
            return 0;
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-6, "QQ is not installed", null));
            return -1;
        }
    }

    /** Parses the answer that the QQ app sent back: key_error_code, key_error_msg, key_error_detail, key_response (JSON). */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if ((requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE) || listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        int errorCode = data.getIntExtra("key_error_code", 0);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra("key_error_msg"),
                    data.getStringExtra("key_error_detail")));
            return true;
        }
        String response = data.getStringExtra("key_response");
        try {
            listener.onComplete(response == null ? new JSONObject() : new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "response is not JSON", response));
        }
        return true;
    }

    public void releaseResource() {
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    /**
     * The expiresIn value is passed on, but the stub's QQToken drops it, so no expiry is kept; the
     * QQ SDK records the expiry for its session check.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }
}
