/*
 * Drives SurfaceDecoder over a millisecond range at a chosen speed and forwards its readiness,
 * progress and end-of-range events to a VideoPlayerListener. Failures are not reported.
 */
package com.beltazo.tourvids.player;

import android.graphics.SurfaceTexture;

import com.beltazo.tourvids.codec.SurfaceDecoder;

/** Plays a range of a local video once on a SurfaceTexture at the given speed; the listener restarts it. */
public class VideoPlayerThread extends SurfaceDecoder {
    private volatile VideoPlayerListener listener;

    public VideoPlayerThread(String path, SurfaceTexture surfaceTexture, long startMs, long endMs, int speed) {
        // Milliseconds become microseconds, e.g. an endMs of 4000 becomes 4,000,000; any negative
        // end is passed as -1.
        super(path, surfaceTexture, startMs * 1000, endMs < 0 ? -1 : endMs * 1000, speed);
    }

    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    public boolean isPrepared() {
        // True between the decoder's start and its finish, read from SurfaceDecoder's flags.
        return started && !finished;
    }

    public void togglePlayback() {
        // Flips SurfaceDecoder's decoding flag on each call.
        decoding = !decoding;
    }

    @Override
    protected void onReady(long durationMs, int width, int height) {
        VideoPlayerListener l = listener;
        if (l != null) {
            l.onVideoPreviewReady(durationMs, width, height);
        }
    }

    @Override
    protected void onProgress(long positionMs) {
        VideoPlayerListener l = listener;
        if (l != null) {
            l.onPlaybackProgress(positionMs);
        }
    }

    @Override
    protected boolean onEnd(long endMs) {
        VideoPlayerListener l = listener;
        if (l != null) {
            l.onPlaybackEnded(endMs);
        }
        // Returns false, where VideoExporter returns true.
        return false;
    }

    @Override
    protected void onFailed() {
    }
}
