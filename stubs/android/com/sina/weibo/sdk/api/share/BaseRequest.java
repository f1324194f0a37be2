// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.share): BaseRequest, a request handed to the Weibo app.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

public abstract class BaseRequest {
    public String transaction;

    abstract void toBundle(Bundle bundle);
}
