package com.beltazo.tourvids.thirdparty.weibo;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.b;
import com.sina.weibo.sdk.b.f;
import com.sina.weibo.sdk.net.a;
import com.sina.weibo.sdk.net.e;
import com.sina.weibo.sdk.net.g;

public abstract class WeiboBaseApi {
	
    private static final String TAG = WeiboBaseApi.class.getName();

    
    protected Context context;
    protected String appKey;
    protected b authToken;

    public WeiboBaseApi(Context context, String appKey, b authInfo) {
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
    protected void request(String url, g params, String httpMethod,
                           e lintener) {
        if (authToken == null || TextUtils.isEmpty(url) ||
                params == null || TextUtils.isEmpty(httpMethod) || lintener == null) {
            f.c(TAG, "Argument error!");
            return;
        }
        params.a("access_token", authToken.c());
        a httpManager = new a(context);
        
        httpManager.a(url, params, httpMethod, lintener);
    }
}
