/*
 * Reports a failed marker list request. It logs the error and, when a callback was given, calls
 * onMapLoaded with the fixed status 1000 and the request's mode, so callers learn of failure
 * through the same method as success.
 */
package com.beltazo.tourvids.map.marker;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltazo.tourvids.callback.MapLoadCallback;
import com.beltazo.tourvids.util.Logger;

class MarkListErrorListener implements Response.ErrorListener {
    final MarkerInfoManager manager;
    final MapLoadCallback callback;
    final int mode;

    MarkListErrorListener(MarkerInfoManager markerInfoManager, MapLoadCallback mapLoadCallback, int mode) {
        this.manager = markerInfoManager;
        this.callback = mapLoadCallback;
        this.mode = mode;
    }

    public void onErrorResponse(VolleyError error) {
        Logger.error("MarkerInfoManager", "" + error.getMessage());
        if (this.callback != null) {
            this.callback.onMapLoaded(1000, this.mode);
        }
    }
}
