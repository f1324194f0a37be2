// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.share): SendMultiMessageToWeiboRequest, a post handed to the Weibo app.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
    public WeiboMultiMessage multiMessage;

    @Override
    void toBundle(Bundle bundle) {
        bundle.putInt("_weibo_command_type", 1);
        bundle.putString("_weibo_transaction", transaction);
        if (multiMessage != null) {
            multiMessage.toBundle(bundle);
        }
    }
}
