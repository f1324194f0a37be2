/*
 * Handles the cloud's notify result for the share screen on the UI thread. Code 1 resets
 * uploadState to -1, passes 5101 to finishWithResult and closes. Any other code goes to
 * processNotifyFailed.
 */
package com.beltazo.tourvids;

import com.beltazo.tourvids.callback.Listener;

// the cloud's answer to "the file is uploaded": 1 ok, otherwise an error code
class UploadNotifyListener implements Listener {
    final VideoShareActivity2 activity;

    UploadNotifyListener(VideoShareActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final int code) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code == 1) {
                    // Reset before finishing, as the cancel path does with 5103.
                    activity.uploadState = -1;
                    activity.finishWithResult(5101);
                    activity.finish();
                } else {
                    activity.processNotifyFailed();
                }
            }
        });
    }
}
