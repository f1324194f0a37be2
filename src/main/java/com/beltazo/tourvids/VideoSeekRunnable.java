/*
 * Reapplies the trim start position on the video screen. VideoPlaybackRunnable posts it when
 * playback passes the trim end.
 */
package com.beltazo.tourvids;

class VideoSeekRunnable implements Runnable {
    final VideoPlaybackRunnable playbackRunnable;

    VideoSeekRunnable(VideoPlaybackRunnable videoPlaybackRunnable) {
        this.playbackRunnable = videoPlaybackRunnable;
    }

    public void run() {
        this.playbackRunnable.activity.applyStartPosition();
    }
}
