/*
 * Handles the server's answer to registering the media. It stores the returned id on the activity
 * and on the item's server record, moves the state to 1 and starts the thumbnail step. Access
 * other than 1 goes to the token check with code 4. A bad status, a missing or non-numeric
 * video_id, or a failed request reports failure.
 */
package com.beltazo.tourvids;

import com.beltazo.tourvids.util.HttpRequest;

import org.json.JSONObject;

// the server registered the media (status 1 new, 2 existing) and answers its id: upload the thumbnail next
class SubmitShareCallback implements HttpRequest.HttpResultCallback {
    final VideoUploadActivity activity;

    SubmitShareCallback(VideoUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.optInt("access") != 1) {
                this.activity.processTokenCheck(4);
                return;
            }
            int status = json.optInt("status");
            if (status != 1 && status != 2) {
                this.activity.onUploadFailedNotify();
                return;
            }
            // getString throws when video_id is absent, and Integer.valueOf throws on text like
            // "12a"; both land in the catch. For example, "0042" becomes id 42 and uploadId "42".
            int id = Integer.valueOf(json.getString("video_id"));
            this.activity.uploadId = String.valueOf(id);
            this.activity.mediaItem.getVideoServer().setId(id);
            this.activity.uploadState = 1;
            this.activity.stepOneUpload();
        } catch (Exception e) {
            this.activity.onUploadFailedNotify();
        }
    }

    @Override
    public void onFailure(Exception e) {
        this.activity.onUploadFailedNotify();
    }
}
