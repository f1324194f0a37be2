/*
 * Runs when export is done: starts sharing the result item with the true flag, hides the status
 * layout and clears the exporting flag.
 */
package com.beltazo.tourvids;

import android.view.View;

class VideoResetRunnable implements Runnable {
    final VideoProcessMainActivity activity;

    VideoResetRunnable(VideoProcessMainActivity videoProcessMainActivity) {
        this.activity = videoProcessMainActivity;
    }

    public void run() {
        this.activity.startShare(this.activity.resultItem, true);
        this.activity.statusLayout.setVisibility(View.GONE);
        this.activity.exporting = false;
    }
}
