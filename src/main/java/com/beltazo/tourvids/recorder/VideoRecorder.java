/*
 * Records the renderer's output to an MP4 file on a dedicated looper thread. Encoder.start()
 * configures an H.264 MediaCodec and its input surface on the calling thread, then queues the EGL
 * setup onto this thread. Each updateProgress() queues a draw of the shared texture with its
 * timestamp, and stop() queues the drain, stop and release. Because one Handler runs all of these
 * tasks in order, the EGL context and the codec output are only used on this thread. The callback
 * hears of the file only when the muxer was actually started and stopped.
 */
package com.beltazo.tourvids.recorder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.beltazo.tourvids.transcode.EglWindow;
import com.beltazo.tourvids.transcode.TextureDrawer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The encoder thread: draws the renderer's shared output texture into an H.264 MediaCodec's input surface, one
 * frame per updateProgress(timestamp), and muxes it into an MP4 file.
 */
public class VideoRecorder extends Thread {
    /**
     * Called on the recorder thread once finish() has stopped the muxer; the duration is in
     * milliseconds.
     */
    public interface RecorderCallback {
        void onVideoSaved(String path, int orientation, int width, int height, long durationMs);
    }

    /**
     * width and height set both the encoder size and the drawing viewport, and textureId must
     * belong to sharedContext so the recorder's EGL context can sample it.
     */
    public static class RecordConfig {
        final File outputFile;
        final int width, height;
        final EGLContext sharedContext;
        final int textureId, orientation;
        final boolean frontCamera, withAudio;

        public RecordConfig(File outputFile, int width, int height, EGLContext sharedContext, int textureId,
                            int orientation, boolean frontCamera, boolean withAudio) {
            this.outputFile = outputFile;
            this.width = width;
            this.height = height;
            this.sharedContext = sharedContext;
            this.textureId = textureId;
            this.orientation = orientation;
            this.frontCamera = frontCamera;
            this.withAudio = withAudio;
        }
    }

    private final Encoder encoder = new Encoder();
    /**
     * volatile because it is set from any thread and read by finish() on the recorder thread.
     */
    private volatile RecorderCallback callback;
    private Handler handler;

    public VideoRecorder() {
        super("VideoRecorder");
    }

    /**
     * The handler is published under the lock and waiters are woken, so any task queued earlier is
     * posted only after the looper exists.
     */
    @Override
    public void run() {
        Looper.prepare();
        synchronized (this) {
            handler = new Handler();
            notifyAll();
        }
        Looper.loop();
    }

    /**
     * Blocks the caller until run() has created the handler, so a task queued before
     * Thread.start() waits for it. If the wait is interrupted, the task is dropped.
     */
    private synchronized void queue(Runnable task) {
        while (handler == null) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
        handler.post(task);
    }

    public void setRecorderCallback(RecorderCallback callback) {
        this.callback = callback;
    }

    public Encoder getEncoder() {
        return encoder;
    }

    public class Encoder {
        private volatile boolean recording;
        private RecordConfig config;
        private MediaCodec codec;
        private MediaMuxer muxer;
        private Surface inputSurface;
        private EglWindow egl;
        private TextureDrawer drawer;
        private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        private int track = -1;
        /**
         * firstNs stays -1 until the first frame is drawn; both values are only written on the
         * recorder thread.
         */
        private long firstNs = -1, lastNs;

        /**
         * A second start while recording does nothing. The input surface must be created between
         * configure() and start(), as MediaCodec requires, and the muxer is not started here
         * because the track format is only known once the codec reports it in drain().
         */
        public synchronized void start(final RecordConfig config) throws IOException {
            if (recording) {
                return;
            }
            this.config = config;
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, config.width, config.height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            // Five bits per pixel per second; for example 1280x720 gives 921,600 x 5 = 4,608,000
            // bit/s.
            format.setInteger(MediaFormat.KEY_BIT_RATE, config.width * config.height * 5);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            inputSurface = codec.createInputSurface();
            codec.start();
            muxer = new MediaMuxer(config.outputFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            track = -1;
            firstNs = -1;
            recording = true;
            // The EGL window is built on the recorder thread because an EGL context is current per
            // thread, and every later draw runs on this thread.
            queue(new Runnable() {
                @Override
                public void run() {
                    egl = new EglWindow(inputSurface, config.sharedContext);
                    egl.makeCurrent();
                    drawer = new TextureDrawer(false);
                }
            });
        }

        /** One rendered frame with its timestamp (ns): encode it. */
        public void updateProgress(final long timestampNs) {
            if (!recording) {
                return;
            }
            queue(new Runnable() {
                @Override
                public void run() {
                    // Also skips frames queued after finish() has released the EGL window.
                    if (egl == null) {
                        return;
                    }
                    // Draining the available output first, without waiting, keeps the encoder from
                    // filling up before the next frame is submitted.
                    drain(false);
                    drawer.draw(config.textureId, null, config.width, config.height);
                    egl.setPresentationTime(timestampNs);
                    egl.swapBuffers();
                    if (firstNs < 0) {
                        firstNs = timestampNs;
                    }
                    lastNs = timestampNs;
                }
            });
        }

        /**
         * Clearing recording first stops new frames from being queued; frames already queued still
         * run before finish(), because the handler keeps their order.
         */
        public synchronized void stop() {
            if (!recording) {
                return;
            }
            recording = false;
            queue(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        /**
         * Without end of stream it returns at the first empty poll. With end of stream each poll
         * waits 10 ms, for up to 200 empty polls (about 2 s), and returns once the end-of-stream
         * buffer arrives.
         */
        private void drain(boolean endOfStream) {
            if (endOfStream) {
                codec.signalEndOfInputStream();
            }
            for (int tries = 0; tries < 200; ) {
                int index = codec.dequeueOutputBuffer(info, endOfStream ? 10000 : 0);
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (!endOfStream) {
                        return;
                    }
                    tries++;
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The track is added and the muxer started on the format change, which arrives
                    // before the first encoded frame, so track stays -1 until then and earlier
                    // samples are not written.
                    track = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                } else if (index >= 0) {
                    ByteBuffer data = codec.getOutputBuffer(index);
                    // Codec-config data is already part of the format passed to addTrack(), so its
                    // size is zeroed and it is not written as a sample.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        info.size = 0;
                    }
                    if (info.size > 0 && track >= 0 && data != null) {
                        data.position(info.offset).limit(info.offset + info.size);
                        muxer.writeSampleData(track, data, info);
                    }
                    codec.releaseOutputBuffer(index, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        return;
                    }
                }
            }
        }

        /**
         * Errors while draining or stopping are swallowed so that every resource below is still
         * released; saved is set only when the muxer reached stop().
         */
        private void finish() {
            boolean saved = false;
            try {
                drain(true);
                codec.stop();
                if (track >= 0) {
                    muxer.stop();
                    saved = true;
                }
            } catch (Exception ignored) {
            }
            codec.release();
            muxer.release();
            if (egl != null) {
                drawer.release();
                egl.release();
                egl = null;
            }
            inputSurface.release();
            RecorderCallback cb = callback;
            if (saved && cb != null) {
                // Nanoseconds become milliseconds; for example firstNs 1,000,000,000 and lastNs
                // 4,500,000,000 give 3500 ms, and the max() keeps the value at 0 when frames are
                // missing.
                cb.onVideoSaved(config.outputFile.getAbsolutePath(), config.orientation, config.width, config.height,
                        Math.max(lastNs - firstNs, 0) / 1000000L);
            }
        }
    }
}
