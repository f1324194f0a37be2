/*
 * Turns the reply of an access-check HTTP request into a (status, videoId) pair for an
 * AccessResultCallback. A transport failure reports -1, -1 at once. A reply whose "access" is not
 * 1 does not answer directly. Instead it registers a SessionRetryCallback with the SessionManager,
 * and that answer arrives once the session reports back.
 */
package com.beltazo.tourvids.map.data;

import com.beltazo.tourvids.callback.AccessResultCallback;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.util.HttpRequest;
import com.beltazo.tourvids.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class AccessCheckCallback implements HttpRequest.HttpResultCallback{

    final MediaInfoManager manager;

    final AccessResultCallback callback;

    AccessCheckCallback(MediaInfoManager manager, AccessResultCallback callback){
        this.manager=manager;
        this.callback=callback;
    }

    @Override
    public void onFailure(Exception e) {
        if (callback != null)
        {
            callback.onResult(-1, -1);
        }
        Logger.error("MediaInfoManager", e.getMessage());
    }

    @Override
    public void onSuccess(String s) {
        int access = -1;
        int status = -1;
        int videoId = -1;
        if (s != null)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(s);
                access = jsonObject.getInt("access");
                // Status is read only when access is 1, and video_id only for status 1 or 2; for
                // example {"access":1,"status":3} yields (3, -1).
                if (access == 1)
                {
                    status = jsonObject.getInt("status");
                    if (status == 1 || status == 2)
                    {
                        videoId = Integer.valueOf(jsonObject.getString("video_id"));
                    }
                }
            }
            catch (JSONException e)
            {
                Logger.error("MediaInfoManager", e.getMessage());
            }
        }
        // A null body or a JSON parse error leaves access at -1, so it also takes this deferred
        // path.
        if (access != 1)
        {
            SessionManager.getInstance().addSessionListener(new SessionRetryCallback(this));
        }
        else
        {
            if (callback != null)
            {
                callback.onResult(status, videoId);
            }
        }
        Logger.error("MediaInfoManager", "notifyServer " + s);
    }
}
