/*
 * Volley error handler for a media-list request: it logs the error message and, when a callback
 * was given, reports the failure to it.
 */
package com.beltazo.tourvids.map.data;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltazo.tourvids.callback.MediaListCallback;
import com.beltazo.tourvids.util.Logger;

class RecommendMediaErrorListener implements Response.ErrorListener {

    final MediaInfoManager manager;
    final MediaListCallback listener;

    RecommendMediaErrorListener(MediaInfoManager manager, MediaListCallback listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Concatenation logs a null message as the text null rather than passing null on.
        Logger.error("MediaInfoManager", "" + error.getMessage());
        if (listener != null) {
            // Any error reaches the callback as code 1000 with both result values null.
            listener.onResult(1000, null, null);
        }
    }
}
