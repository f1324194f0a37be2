// Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.sso): SsoHandler hands the sign-in to the Weibo app and parses its answer from the activity result.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    static final int REQUEST_CODE_SSO_AUTH = 32973;

    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        Intent intent = new Intent();
        intent.setClassName("com.sina.weibo", "com.sina.weibo.SSOActivity");
        intent.putExtra("appKey", authInfo.getAppKey());
        intent.putExtra("redirectUri", authInfo.getRedirectUrl());
        intent.putExtra("scope", authInfo.getScope());
        intent.putExtra("packagename", activity.getPackageName());
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
        } catch (ActivityNotFoundException e) {
            // Without the Weibo app this stub only reports a WeiboException, while the Weibo SDK
            // falls back to signing in on a web page.
            listener.onWeiboException(new WeiboException("Weibo is not installed"));
        }
    }

    /** Parses the answer of the Weibo app: its extras (uid, access_token, expires_in, ...) or error/error_type. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return;
        }
        String error = data.getStringExtra("error");
        if (error == null) {
            error = data.getStringExtra("error_type");
        }
        if (error == null) {
            listener.onComplete(data.getExtras());
        } else if ("access_denied".equals(error) || "OAuthAccessDeniedException".equals(error)) {
            listener.onCancel();
        } else {
            String description = data.getStringExtra("error_description");
            listener.onWeiboException(new WeiboException(description == null ? error : error + ": " + description));
        }
    }
}
