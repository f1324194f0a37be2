/*
 * Volley error listener for a marker info request: it logs the failure and, when a callback is
 * present, reports code 1000 with this request's index through onMapLoaded.
 */
package com.beltazo.tourvids.map.marker;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltazo.tourvids.callback.MapLoadCallback;
import com.beltazo.tourvids.util.Logger;

/**
 * Marker信息加载失败监听
 */
class MarkerErrorListener implements Response.ErrorListener {
    final MarkerInfoManager manager;
    final MapLoadCallback callback;
    final int index;

    MarkerErrorListener(MarkerInfoManager manager, MapLoadCallback callback, int index) {
        this.manager = manager;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Appending "" turns a null message into the text "null" before logging.
        Logger.error("MarkerInfoManager", error.getMessage() + "");
        if (callback != null) {
            callback.onMapLoaded(1000, index);
        }
    }
}
