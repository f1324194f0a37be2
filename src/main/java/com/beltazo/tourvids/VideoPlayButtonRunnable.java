/*
 * Turns the export control on or off depending on whether the trim range is empty.
 */
package com.beltazo.tourvids;

import android.graphics.Color;

class VideoPlayButtonRunnable implements Runnable {
    final VideoProcessMainActivity activity;

    VideoPlayButtonRunnable(VideoProcessMainActivity videoProcessMainActivity) {
        this.activity = videoProcessMainActivity;
    }

    public void run() {
        // Equal start and end percents leave an empty range, so export is dimmed and disabled.
        if (this.activity.startPercent != this.activity.endPercent) {
            this.activity.exportView.setTextColor(Color.parseColor("#ffffff"));
            this.activity.exportView.setEnabled(true);
            return;
        }
        this.activity.exportView.setTextColor(Color.parseColor("#8cffffff"));
        this.activity.exportView.setEnabled(false);
    }
}
