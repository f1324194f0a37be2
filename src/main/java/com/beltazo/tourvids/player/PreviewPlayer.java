/*
 * Plays a range of a local video at speed 1 on a SurfaceTexture through SurfaceDecoder, forwarding
 * readiness and position to a PreviewListener. Times arrive in milliseconds and become
 * microseconds for the decoder.
 */
package com.beltazo.tourvids.player;

import android.graphics.SurfaceTexture;

import com.beltazo.tourvids.codec.SurfaceDecoder;

/** Plays a range of a local video once on a SurfaceTexture; at its end the listener is asked to start it again (onPreviewStart). */
public class PreviewPlayer extends SurfaceDecoder {
    private volatile PreviewListener listener;

    public PreviewPlayer(String path, SurfaceTexture surfaceTexture, long startMs, long endMs) {
        // e.g. a start of 1500 ms becomes 1,500,000 µs; any negative end is passed as -1.
        super(path, surfaceTexture, startMs * 1000, endMs < 0 ? -1 : endMs * 1000, 1);
    }

    public void setListener(PreviewListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        // True between the decoder's start and its finish, read from SurfaceDecoder's flags.
        return started && !finished;
    }

    public void toggle() {
        // Flips SurfaceDecoder's decoding flag on each call.
        decoding = !decoding;
    }

    @Override
    protected void onReady(long durationMs, int width, int height) {
        PreviewListener l = listener;
        if (l != null) {
            l.onPreviewReady(durationMs, width, height);
        }
    }

    @Override
    protected void onProgress(long positionMs) {
        PreviewListener l = listener;
        if (l != null) {
            l.onPlaybackUpdate(positionMs);
        }
    }

    @Override
    protected boolean onEnd(long endMs) {
        PreviewListener l = listener;
        if (l != null) {
            l.onPreviewStart();
        }
        // Returns false, where VideoExporter returns true.
        return false;
    }

    @Override
    protected void onFailed() {
    }
}
