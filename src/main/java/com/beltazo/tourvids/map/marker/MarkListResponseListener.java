/*
 * Handles a marker list response. Markers are stored with the request's mode and camera position
 * only when the status is 1. The callback, if any, receives the status for every non-null
 * response.
 */
package com.beltazo.tourvids.map.marker;

import com.amap.api.maps2d.model.CameraPosition;
import com.android.volley.Response;
import com.beltazo.tourvids.callback.MapLoadCallback;
import com.beltazo.tourvids.requestBean.map.MarkListRequest;
import com.beltazo.tourvids.util.Logger;

class MarkListResponseListener implements Response.Listener {
    final MarkerInfoManager manager;
    final MapLoadCallback callback;
    final int mode;
    final CameraPosition position;

    MarkListResponseListener(MarkerInfoManager markerInfoManager, int mode, CameraPosition cameraPosition, MapLoadCallback mapLoadCallback) {
        this.manager = markerInfoManager;
        this.mode = mode;
        this.position = cameraPosition;
        this.callback = mapLoadCallback;
    }

    public void onResponse(Object response) {
        // A null response neither stores markers nor notifies the callback.
        if (response != null) {
            int status = ((MarkListRequest) response).getStatus();
            // Any status other than 1 skips storing but still reaches the callback, which then
            // decides how to react.
            if (status == 1) {
                this.manager.storeMarkers((MarkListRequest) response, this.mode, this.position);
            }
            if (this.callback != null) {
                this.callback.onMapLoaded(status, this.mode);
            }
            Logger.info("MarkerInfoManager", response.toString());
        }
    }

}
