/*
 * Receives a preview player's readiness, position and end-of-range events.
 */
package com.beltazo.tourvids.player;

public interface PreviewListener {
    void onPlaybackUpdate(long positionMs);

    void onPreviewReady(long durationMs, int width, int height);

    void onUploadProgress(long positionMs);

    void onPreviewStart();
}
