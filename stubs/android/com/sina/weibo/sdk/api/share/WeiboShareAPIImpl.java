// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.share): hands share requests to the Weibo app and parses its answer from the Intent it sends back.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

class WeiboShareAPIImpl implements IWeiboShareAPI {
    static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Context context;
    private final String appKey;

    WeiboShareAPIImpl(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    public boolean isWeiboAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Here registerApp only reports whether the Weibo app is installed; the SDK also broadcasts
     * the app key to the Weibo app to register it.
     */
    public boolean registerApp() {
        return isWeiboAppInstalled();
    }

    /** The Weibo app answers by starting the sharing activity again with _weibo_resp_errcode, _weibo_resp_errstr, _weibo_transaction. */
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        if (intent == null || handler == null || !intent.hasExtra("_weibo_resp_errcode")) {
            return false;
        }
        BaseResponse response = new BaseResponse();
        response.errCode = intent.getIntExtra("_weibo_resp_errcode", 2);
        response.errMsg = intent.getStringExtra("_weibo_resp_errstr");
        response.transaction = intent.getStringExtra("_weibo_transaction");
        handler.onResponse(response);
        return true;
    }

    public boolean sendRequest(Activity activity, BaseRequest request) {
        Bundle bundle = new Bundle();
        request.toBundle(bundle);
        Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY");
        intent.setPackage(WEIBO_PACKAGE);
        intent.putExtras(bundle);
        intent.putExtra("_weibo_appPackage", activity.getPackageName());
        intent.putExtra("_weibo_appKey", appKey);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
