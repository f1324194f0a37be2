/*
 * Handles the server's answer to the last media query of an upload. An access value of 1 completes
 * the share; any other outcome reports failure.
 */
package com.beltazo.tourvids;

import com.beltazo.tourvids.util.HttpRequest;

import org.json.JSONObject;

// the final query of the uploaded media: found, the share is complete
class CancelUploadQueryCallback implements HttpRequest.HttpResultCallback {
    final VideoUploadActivity activity;

    CancelUploadQueryCallback(VideoUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        try {
            if (new JSONObject(result).optInt("access") == 1) {
                this.activity.completeShare();
                return;
            }
        } catch (Exception ignored) {
        }
        // Reached when access is not 1 or the body fails to parse as JSON. For example,
        // {"access":0} ends here.
        this.activity.onUploadFailedNotify();
    }

    @Override
    public void onFailure(Exception e) {
        this.activity.onUploadFailedNotify();
    }
}
