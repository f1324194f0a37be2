/*
 * Adapts SurfaceDecoder's events to an ExportListener: readiness with duration and frame size,
 * position progress, the end of the range and failure each go to one listener method, with no
 * other work. The listener is volatile and may be set or cleared at any time, so each callback
 * reads it once into a local and a concurrent clear cannot null it between the check and the call.
 */
package com.beltazo.tourvids.codec;

import android.graphics.SurfaceTexture;

/** Previews the trimmed range of a video at N times the speed on a SurfaceTexture, looping. */
public class VideoExporter extends SurfaceDecoder {
    public interface ExportListener {
        void onPlaybackProgress(long progressMs);

        void onPreviewReady(long durationMs, int width, int height);

        void onSeekFinished(long endMs);

        void onRetryExport();
    }

    private volatile ExportListener listener;

    public VideoExporter(String path, SurfaceTexture surfaceTexture, long startUs, long endUs, int speed) {
        // The bounds are already in microseconds and pass unchanged, unlike PreviewPlayer and
        // VideoPlayerThread, which take milliseconds.
        super(path, surfaceTexture, startUs, endUs, speed);
    }

    public void setListener(ExportListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onReady(long durationMs, int width, int height) {
        ExportListener l = listener;
        if (l != null) {
            l.onPreviewReady(durationMs, width, height);
        }
    }

    @Override
    protected void onProgress(long positionMs) {
        ExportListener l = listener;
        if (l != null) {
            l.onPlaybackProgress(positionMs);
        }
    }

    @Override
    protected boolean onEnd(long endMs) {
        ExportListener l = listener;
        if (l != null) {
            l.onSeekFinished(endMs);
        }
        // Returns true, where PreviewPlayer and VideoPlayerThread return false; SurfaceDecoder
        // decides what the flag does at the end of the range.
        return true;
    }

    @Override
    protected void onFailed() {
        ExportListener l = listener;
        if (l != null) {
            l.onRetryExport();
        }
    }
}
