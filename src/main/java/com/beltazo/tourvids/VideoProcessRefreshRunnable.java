/*
 * Makes the video screen reapply its start position.
 */
package com.beltazo.tourvids;

class VideoProcessRefreshRunnable implements Runnable {
    final VideoProcessMainActivity activity;

    VideoProcessRefreshRunnable(VideoProcessMainActivity videoProcessMainActivity) {
        this.activity = videoProcessMainActivity;
    }

    public void run() {
        this.activity.applyStartPosition();
    }
}
