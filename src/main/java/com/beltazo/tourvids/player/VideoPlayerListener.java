/*
 * Receives VideoPlayerThread's readiness, position and end-of-range events.
 */
package com.beltazo.tourvids.player;

public interface VideoPlayerListener {
    void onPlayerReady();

    void onPlaybackEnded(long positionMs);

    void onVideoPreviewReady(long durationMs, int width, int height);

    void onPlaybackProgress(long positionMs);
}
