/*
 * Volley error path for fetchRecommend. It logs the error message and reports code 1000 to the
 * optional callback. The cached lists are left untouched, so data from an earlier success stays
 * readable.
 */
package com.beltazo.tourvids.discovery.recommend;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltazo.tourvids.callback.DataCallback;
import com.beltazo.tourvids.util.Logger;

class RecommendErrorListener implements Response.ErrorListener {

    final RecommendCache cache;
    final DataCallback callback;

    RecommendErrorListener(RecommendCache cache,
            DataCallback callback) {
        this.cache = cache;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError err) {
        Logger.error("", "" + err.getMessage());
        if (callback != null) {
            callback.onResult(1000);
        }
    }
}
