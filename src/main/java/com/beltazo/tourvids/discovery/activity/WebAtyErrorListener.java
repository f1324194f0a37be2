/*
 * Volley error listener tied to a bridge; a failed request reaches onErrorResponse, which takes no
 * action, so nothing is shown or retried.
 */
package com.beltazo.tourvids.discovery.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class WebAtyErrorListener implements Response.ErrorListener {
    final WebAtyActivity.JsBridge bridge;

    WebAtyErrorListener(WebAtyActivity.JsBridge jsBridge) {
        this.bridge = jsBridge;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
    }
}
