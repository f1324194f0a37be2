/*
 * Acts on the Volley response to a share check. A Request whose status is 1 opens the Weibo image
 * share on WebAtyActivity, and any other status shows a generic error toast.
 */
package com.beltazo.tourvids.discovery.activity;

import com.android.volley.Response;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.requestBean.Request;
import com.beltazo.tourvids.util.ToastHelper;

class ShareCheckListener implements Response.Listener {
    final WebAtyActivity activity;

    ShareCheckListener(WebAtyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        // A null response returns without a toast or a share, so the user sees nothing.
        if (response == null)
            return;

        Request request = (Request) response;
        int access = request.getStatus();
        if (1 == access) {
            activity.openWeiboImageShare();
        } else {
            ToastHelper.showLongToastById(activity, R.string.error_happen);
        }
    }
}
