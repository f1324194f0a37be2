/*
 * Handles the thumbnail upload answer. Both outcomes are posted with runOnUiThread: success sets
 * state 2 and starts the video file step, and failure passes on the error message.
 */
package com.beltazo.tourvids;

import com.beltazo.tourvids.util.HttpRequest;

// the thumbnail is in the cloud: upload the video file next
class ThumbnailCallback implements HttpRequest.HttpResultCallback {
    final VideoUploadActivity activity;

    ThumbnailCallback(VideoUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any successful answer counts; the response body is not inspected.
                activity.uploadState = 2;
                activity.stepThreeUpload();
            }
        });
    }

    @Override
    public void onFailure(final Exception e) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.processUploadFailed(e.getMessage());
            }
        });
    }
}
