/*
 * Volley success listener that casts the response to FocusRequest and forwards its status to a
 * FocusResultCallback. Only status 1 also carries the manager's conversion of the request; any
 * other status passes null data.
 */
package com.beltazo.tourvids.map.data;

import com.android.volley.Response;
import com.beltazo.tourvids.callback.FocusResultCallback;
import com.beltazo.tourvids.requestBean.focus.FocusRequest;
import com.beltazo.tourvids.util.Logger;

class FocusSuccessListener implements Response.Listener
{
    final MediaInfoManager manager;

    final FocusResultCallback listener;

    FocusSuccessListener(MediaInfoManager manager, FocusResultCallback listener){
        this.manager=manager;
        this.listener=listener;

    }
    @Override
    public void onResponse(Object response)
    {
        // A null response is dropped: the listener is not called and nothing is logged.
        if (response != null)
        {
            int status = ((FocusRequest) response).getStatus();
            if (status == 1)
            {
                if (listener != null)
                {
                    listener.onResult(1, manager.convertFocusRequest((FocusRequest) response));
                }
            }
            else
            {
                if (listener != null)
                {
                    listener.onResult(status, null);
                }
            }
            Logger.debug("MediaInfoManager", response.toString());
        }
    }

}
