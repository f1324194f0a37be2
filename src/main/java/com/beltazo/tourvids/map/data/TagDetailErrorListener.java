/*
 * Volley error handler for a tag-detail request: it logs the error message and, when a callback
 * was given, passes it code 1000 and null data for any error.
 */
package com.beltazo.tourvids.map.data;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltazo.tourvids.callback.TagDetailCallback;
import com.beltazo.tourvids.util.Logger;

class TagDetailErrorListener implements Response.ErrorListener {

    final MediaInfoManager manager;
    final TagDetailCallback listener;

    TagDetailErrorListener(MediaInfoManager manager, TagDetailCallback listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.error("MediaInfoManager", "" + error.getMessage());
        if (listener != null) {
            listener.onMediaLoaded(1000, null);
        }
    }
}
