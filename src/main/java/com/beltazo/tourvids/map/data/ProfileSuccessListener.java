/*
 * Success side of cancelPraise. It casts the parsed reply to Request and forwards only its status
 * to the UserResultCallback, if there is one. A null response produces no callback, so the caller
 * hears nothing then, but the response is logged either way.
 */
package com.beltazo.tourvids.map.data;

import com.android.volley.Response;
import com.beltazo.tourvids.callback.UserResultCallback;
import com.beltazo.tourvids.requestBean.Request;
import com.beltazo.tourvids.util.Logger;

class ProfileSuccessListener implements Response.Listener
{
    final MediaInfoManager manager;

    final UserResultCallback listener;

    ProfileSuccessListener(MediaInfoManager manager, UserResultCallback listener){
        this.manager=manager;

        this.listener=listener;
    }

    @Override
    public void onResponse(Object response)
    {
        if (response != null)
        {
            int status = ((Request)response).getStatus();
            if (listener != null)
            {
                listener.onResult(status);
            }
        }
        Logger.debug("MediaInfoManager", String.valueOf(response));
    }

}
