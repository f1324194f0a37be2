/*
 * Decoding thread that opens the file, picks the video track and configures a MediaCodec decoder
 * to render into a Surface built on the given SurfaceTexture. It reports size and duration through
 * onReady, then feeds samples up to the end time. It renders every speed-th frame at or after the
 * start time, sleeping so presentation times divided by speed are met, and reports each rendered
 * position. Other threads steer it through the volatile fields: setStartTime seeks and resumes,
 * stopDecoding pauses, and setSpeed and setEndTime change the rate and range.
 */
package com.beltazo.tourvids.codec;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import com.beltazo.tourvids.util.WatermarkRenderer;

/**
 * Decodes the video track of a file with MediaCodec straight onto a SurfaceTexture, between a start and an end
 * time (microseconds), at N times the speed (every N-th frame, paced by the presentation times), and loops.
 */
public abstract class SurfaceDecoder extends Thread {
    protected final String path;
    protected final SurfaceTexture surfaceTexture;
    /**
     * Range bounds in microseconds. An end of 0, or one past the duration, means play to the
     * track's end.
     */
    protected volatile long startUs, endUs;
    protected volatile int speed;
    protected volatile boolean decoding = true, started, finished;
    /**
     * Pending seek target in microseconds, or -1 when none; the loop consumes it at the top of its
     * next pass.
     */
    private volatile long seekUs = -1;

    protected SurfaceDecoder(String path, SurfaceTexture surfaceTexture, long startUs, long endUs, int speed) {
        this.path = path;
        this.surfaceTexture = surfaceTexture;
        // A negative start becomes 0 and a speed below 1 becomes 1, so the frame skip and the
        // pacing never divide by zero.
        this.startUs = Math.max(startUs, 0);
        this.endUs = endUs;
        this.speed = Math.max(speed, 1);
    }

    protected abstract void onReady(long durationMs, int width, int height);

    protected abstract void onProgress(long positionMs);

    /** The end of the range was reached; return true to play the range again. */
    protected abstract boolean onEnd(long endMs);

    protected abstract void onFailed();

    public boolean isStarted() {
        return started;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void run() {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        Surface surface = null;
        try {
            extractor.setDataSource(path);
            // With no video track the thread ends without onReady or onFailed; the finally block
            // still releases the extractor.
            int track = WatermarkRenderer.findVideoTrack(extractor);
            if (track < 0) {
                return;
            }
            extractor.selectTrack(track);
            MediaFormat format = extractor.getTrackFormat(track);
            long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
            surface = new Surface(surfaceTexture);
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, surface, null, 0);
            decoder.start();
            started = true;
            onReady(durationUs / 1000, format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT));
            seekUs = startUs;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            long firstPts = -1, clockUs = 0;
            int frame = 0;
            try {
                while (!isInterrupted()) {
                    // Recomputed on every pass, so setEndTime takes effect at once. On a
                    // 10,000,000 us track, endUs 5,000,000 ends at 5 s, while 0 or 20,000,000
                    // plays to 10 s.
                    long end = endUs > 0 && endUs < durationUs ? endUs : durationUs;
                    if (seekUs >= 0) {
                        // Goes to the sync frame at or before the target, so frames before startUs
                        // may be decoded; the pts check below keeps them off screen. The flush
                        // drops buffers from the old position, and clearing firstPts restarts the
                        // pacing clock.
                        extractor.seekTo(seekUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                        decoder.flush();
                        inputDone = false;
                        firstPts = -1;
                        seekUs = -1;
                    }
                    // While paused, the pacing anchor is cleared on every pass, so playback does
                    // not rush to catch up after resuming; the 20 ms sleep keeps the loop from
                    // spinning.
                    if (!decoding) {
                        firstPts = -1;
                        Thread.sleep(20);
                        continue;
                    }
                    if (!inputDone) {
                        int in = decoder.dequeueInputBuffer(10000);
                        if (in >= 0) {
                            int size = extractor.readSampleData(decoder.getInputBuffer(in), 0);
                            // No sample left, or one past the end, queues an empty end-of-stream
                            // buffer. Nothing more is fed until the next seek clears inputDone.
                            if (size < 0 || extractor.getSampleTime() > end) {
                                decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                inputDone = true;
                            } else {
                                decoder.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                                extractor.advance();
                            }
                        }
                    }
                    int out = decoder.dequeueOutputBuffer(info, 10000);
                    if (out < 0) {
                        continue;
                    }
                    long pts = info.presentationTimeUs;
                    // Only buffers with data at or after startUs count toward frame, because of
                    // short-circuiting, and every speed-th of those renders. At speed 3, the 1st,
                    // 4th and 7th counted frames are shown.
                    boolean render = info.size > 0 && pts >= startUs && frame++ % speed == 0;
                    if (render) {
                        if (firstPts < 0) {
                            firstPts = pts;
                            clockUs = System.nanoTime() / 1000;
                        }
                        // Milliseconds until this frame is due. At speed 2, a frame 400,000 us
                        // after the anchor is due 200 ms after it; if 150 ms have passed, the wait
                        // is 50 ms. Late frames are shown at once.
                        long waitMs = (clockUs + (pts - firstPts) / speed - System.nanoTime() / 1000) / 1000;
                        if (waitMs > 0) {
                            Thread.sleep(waitMs);
                        }
                    }
                    decoder.releaseOutputBuffer(out, render);
                    if (render) {
                        onProgress(pts / 1000);
                    }
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        // Returning false ends the thread. Returning true queues a seek back to
                        // startUs, which flushes the codec and clears inputDone on the next pass.
                        if (!onEnd(end / 1000)) {
                            break;
                        }
                        seekUs = startUs;
                    }
                }
            } catch (InterruptedException ignored) {
            } catch (Exception e) {
                // Any other error while decoding calls onFailed and ends the thread; interruption
                // ends it without a callback.
                onFailed();
            }
        } catch (Exception ignored) {
        } finally {
            // Set on every exit, including setup errors that are swallowed without onFailed.
            finished = true;
            if (decoder != null) {
                try {
                    decoder.stop();
                } catch (Exception ignored) {
                }
                decoder.release();
            }
            extractor.release();
            if (surface != null) {
                surface.release();
            }
        }
    }

    public void setSpeed(int speed) {
        this.speed = Math.max(speed, 1);
    }

    /**
     * Also queues a seek to the new start and clears a pause, so it doubles as resume.
     */
    public void setStartTime(long startUs) {
        this.startUs = Math.max(startUs, 0);
        this.seekUs = this.startUs;
        this.decoding = true;
    }

    public void setEndTime(long endUs) {
        this.endUs = endUs;
    }

    /** Pauses the decoding; setStartTime resumes it. */
    public void stopDecoding() {
        // The loop idles from its next pass on; the codec and its read position are kept.
        decoding = false;
    }
}
