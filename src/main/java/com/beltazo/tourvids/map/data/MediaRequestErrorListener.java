/*
 * Volley error listener that logs the error message and reports the fixed code 1000 to a Listener,
 * when one was given.
 */
package com.beltazo.tourvids.map.data;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltazo.tourvids.callback.Listener;
import com.beltazo.tourvids.util.Logger;

class MediaRequestErrorListener implements Response.ErrorListener
{

    final MediaInfoManager manager;

    final Listener listener;

    MediaRequestErrorListener(MediaInfoManager manager, Listener listener){
        this.manager=manager;
        this.listener=listener;
    }
    @Override
    public void onErrorResponse(VolleyError arg0)
    {
        // The "" prefix makes a null message log as the text "null".
        Logger.error("MediaInfoManager", "" + arg0.getMessage());
        if (listener != null)
        {
            listener.onResult(1000);
        }
    }

}
