/*
 * Builds app-key parameters carrying the numeric uid and issues a GET through WeiboBaseApi's
 * request. The response goes to the given listener.
 */
package com.beltazo.tourvids.thirdparty.weibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

// Weibo's users/show: the signed-in user's profile
class WeiboUserInfoApi extends WeiboBaseApi {

    WeiboUserInfoApi(Context context, String appKey, Oauth2AccessToken token) {
        super(context, appKey, token);
    }

    void requestUserInfo(long uid, RequestListener listener) {
        WeiboParameters params = new WeiboParameters(appKey);
        // The uid is sent in decimal text form, so 123 becomes "123".
        params.put("uid", String.valueOf(uid));
        request("https://api.weibo.com/2/users/show.json", params, "GET", listener);
    }
}
