/*
 * Base for Weibo API wrappers: subclasses call request, which adds the stored OAuth token as
 * access_token and sends the call asynchronously, with results delivered to the given listener.
 */
package com.beltazo.tourvids.thirdparty.weibo;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.LogUtil;

public abstract class WeiboBaseApi {
	
    private static final String TAG = WeiboBaseApi.class.getName();

    
    protected Context context;
    protected String appKey;
    protected Oauth2AccessToken authToken;

    public WeiboBaseApi(Context context, String appKey, Oauth2AccessToken authInfo) {
        this.context = context;
        this.appKey = appKey;
        this.authToken = authInfo;
    }

    /**
     * 发送HTTP请求并附加 access_token 参数，结果通过回调监听器返回
     *
     * @param url         请求地址
     * @param params      请求参数
     * @param httpMethod  http方法: GET, POST
     * @param lintener    回调监听器，请求执行结果将通过回调次接口返回
     */
    protected void request(String url, WeiboParameters params, String httpMethod,
                           RequestListener lintener) {
        // A null token or listener, null params, or an empty url or method is only logged; the
        // request is dropped and the listener never hears back.
        if (authToken == null || TextUtils.isEmpty(url) ||
                params == null || TextUtils.isEmpty(httpMethod) || lintener == null) {
            LogUtil.e(TAG, "Argument error!");
            return;
        }
        // This changes the caller's params object, so a reused params instance keeps the token.
        params.put("access_token", authToken.getToken());
        AsyncWeiboRunner httpManager = new AsyncWeiboRunner(context);
        
        httpManager.requestAsync(url, params, httpMethod, lintener);
    }
}
