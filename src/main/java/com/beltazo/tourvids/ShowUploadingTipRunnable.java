/*
 * Switches the upload screen into its busy state: sets the tip text, hides the share button and
 * shows the progress view. It touches views, so it must run on the UI thread.
 */
package com.beltazo.tourvids;

import android.view.View;

class ShowUploadingTipRunnable implements Runnable {
    final VideoUploadActivity activity;
    final String tip;

    ShowUploadingTipRunnable(VideoUploadActivity activity, String tip) {
        this.activity = activity;
        this.tip = tip;
    }

    @Override
    public void run() {
        this.activity.progressTipView.setText(this.tip);
        this.activity.uploadShareButton.setVisibility(View.GONE);
        this.activity.uploadProgress.setVisibility(View.VISIBLE);
    }
}
