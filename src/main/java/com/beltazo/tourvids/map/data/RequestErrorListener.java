/*
 * Volley error listener for an IntResultCallback that logs the error message and, when a callback
 * is set, reports the fixed failure code 1000.
 */
package com.beltazo.tourvids.map.data;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltazo.tourvids.callback.IntResultCallback;
import com.beltazo.tourvids.util.Logger;

class RequestErrorListener  implements Response.ErrorListener
{
    final MediaInfoManager manager;

    final IntResultCallback listener;

    RequestErrorListener(MediaInfoManager manager, IntResultCallback listener){
        this.manager=manager;
        this.listener=listener;

    }
    @Override
    public void onErrorResponse(VolleyError arg0)
    {
        Logger.error("MediaInfoManager", "" + arg0.getMessage());
        if (listener != null)
        {
            // 1000 is the only value sent here, so the receiver cannot tell error kinds apart.
            listener.onResult(1000);
        }
    }

}
