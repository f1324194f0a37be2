/*
 * Handles the server's answer to committing the uploaded file's cloud entry. On access 1 it
 * advances the activity to state 3 and runs the final step. Otherwise it passes the raw body, or
 * the error message, to processUploadFailed.
 */
package com.beltazo.tourvids;

import com.beltazo.tourvids.util.HttpRequest;

import org.json.JSONObject;

// the server holds the file's address: query the media last
class CommitDentryCallback implements HttpRequest.HttpResultCallback {
    final VideoUploadActivity activity;

    CommitDentryCallback(VideoUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        try {
            if (new JSONObject(result).optInt("access") == 1) {
                // Set before stepNinetyNineUpload, so the state already records the commit when
                // that step runs.
                this.activity.uploadState = 3;
                this.activity.stepNinetyNineUpload();
                return;
            }
        } catch (Exception ignored) {
        }
        this.activity.processUploadFailed(result);
    }

    @Override
    public void onFailure(Exception e) {
        this.activity.processUploadFailed(e.getMessage());
    }
}
