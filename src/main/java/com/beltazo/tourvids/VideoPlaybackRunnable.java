/*
 * Polls the player every 30 ms while the activity's running flag is true. It posts progress while
 * playback stays inside the trim range and loops back to the trim start when playback passes the
 * end.
 */
package com.beltazo.tourvids;

class VideoPlaybackRunnable implements Runnable {
    final VideoProcessMainActivity activity;

    VideoPlaybackRunnable(VideoProcessMainActivity videoProcessMainActivity) {
        this.activity = videoProcessMainActivity;
    }

    public void run() {
        while (this.activity.running) {
            try {
                Thread.sleep(30);
            } catch (Exception e) {
                return;
            }
            if (this.activity.player != null && this.activity.player.getMediaPlayer().isPlaying()) {
                // Past the trim end: jump back to the trim start.
                if (this.activity.endPercent >= 100 || this.activity.player.getCurrentPosition() <= (((long) this.activity.endPercent) * this.activity.durationMs) / 100) {
                    this.activity.postProgressMessage(this.activity.player.getCurrentPosition());
                } else {
                    // The seek is posted to progressHandler, so it runs on that handler's thread
                    // rather than this polling thread.
                    this.activity.progressHandler.post(new VideoSeekRunnable(this));
                    this.activity.postEndMessage((this.activity.durationMs * ((long) this.activity.startPercent)) / 100);
                }
            }
        }
    }
}
