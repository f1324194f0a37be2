/*
 * Handles the token check answer. Access 1 resumes from the activity's current uploadState;
 * anything else passes the status to processTokenCheck. Parse errors and request failures report
 * failure.
 */
package com.beltazo.tourvids;

import com.beltazo.tourvids.util.HttpRequest;

import org.json.JSONObject;

// the token check: valid (access 1) goes on with the upload, otherwise the status decides
class TokenFetchCallback implements HttpRequest.HttpResultCallback {
    final VideoUploadActivity activity;

    TokenFetchCallback(VideoUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.optInt("access") == 1) {
                this.activity.resumeUploadState();
            } else {
                // Without a status field the code defaults to 2, so {"access":0} leads to
                // processTokenCheck(2).
                this.activity.processTokenCheck(json.optInt("status", 2));
            }
        } catch (Exception e) {
            this.activity.onUploadFailedNotify();
        }
    }

    @Override
    public void onFailure(Exception e) {
        this.activity.onUploadFailedNotify();
    }
}
