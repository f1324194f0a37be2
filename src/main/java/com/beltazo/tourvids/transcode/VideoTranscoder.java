package com.beltazo.tourvids.transcode;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.beltazo.tourvids.util.WatermarkRenderer;
import com.beltazo.tourvids.util.PreDefineValues;
import com.beltazo.tourvids.util.StorageUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class VideoTranscoder implements Runnable {

    //input
    private Context context;
    private boolean audioEnabled = true;
    private long videoDurationUs = 0;
    private long audioDurationUs = 0;
    private String sourcePath;
    private Surface outputSurface;
    private long startTimeUs = 0;
    /**
     * A negative value means no end trim.
     */
    private long stopTimeUs = -1;
    private int outputTag = 0;

    //component
    private MediaExtractor videoExtractor;
    private MediaExtractor audioExtractor;
    private MediaCodec videoDecoder;
    private MediaCodec videoEncoder;
    private MediaCodec audioDecoder;
    private MediaCodec audioEncoder;
    private MediaMuxer muxer;
    private BufferInfo videoDecInfo;
    private BufferInfo videoEncInfo;
    private BufferInfo audioDecInfo;
    private BufferInfo audioEncInfo;
    private int videoTrackIndex = -1;
    private int audioTrackIndex = -1;
    private int width = 0;
    private int height = 0;
    private int encWidth = 0;
    private int encHeight = 0;
    private String outputPath;
    private FrameRenderer frameRenderer;
    private EglWindow eglWindow;
    /**
     * The number of tracks the muxer waits for before starting. It becomes 2 once an audio track
     * is found.
     */
    private int trackCount = 1;
    private int addedTracks = 0;
    private boolean videoEos = false;
    private boolean audioEos = false;
    private boolean muxerStarted = false;

    //status
    private float videoProgress = 0;
    private float audioProgress = 0;

    //listener
    private ProgressListener listener;

    private long lastVideoPtsUs = 0;

    /**
     * Parallel lists: entry i of the data list goes with entry i of the info list. Both are
     * emptied once written to the muxer.
     */
    private final List<ByteBuffer> pendingVideoData = new ArrayList<>();
    private final List<BufferInfo> pendingVideoInfo = new ArrayList<>();

    /**
     * Keep one frame out of every frameStride. A value of 1 keeps all frames and leaves audio on.
     */
    private volatile int frameStride = 1;
    private volatile long frameCount = 0;
    private volatile long frameIndex = 0;

    public VideoTranscoder() {
    }

    public VideoTranscoder(Context context, String sourcePath, Surface outputSurface,
                           boolean audioEnable, long startTimeUs, long stopTimeUs, int frameStride, int tag) {
        this.sourcePath = sourcePath;
        this.outputSurface = outputSurface;
        this.context = context;
        this.audioEnabled = audioEnable;
        this.startTimeUs = startTimeUs;
        this.stopTimeUs = stopTimeUs;
        this.frameStride = frameStride;
        this.outputTag = tag;
        Log.e("VideoProcess", "VideoPostProcessingRunnable startTime:" + this.startTimeUs + " stopTime:" + this.stopTimeUs);
    }

    private boolean transcode() {
        boolean result = false;
        try {
            videoEncInfo = new BufferInfo();
            videoDecInfo = new BufferInfo();
            audioEncInfo = new BufferInfo();
            audioDecInfo = new BufferInfo();

            /**
             * 解码video
             */
            videoExtractor = new MediaExtractor();
            videoExtractor.setDataSource(sourcePath);
            int videoInputTrack = WatermarkRenderer.findVideoTrack(videoExtractor);
            if (videoInputTrack < 0) {
                return result;
            }
            trackCount = 1;
            videoExtractor.selectTrack(videoInputTrack);
            MediaFormat inputVideoFormat = videoExtractor.getTrackFormat(videoInputTrack);
            AtomicReference<Surface> inputSurfaceReference = new AtomicReference<>();
            // The encoder must be configured first, because its input surface is what the EGL
            // window draws into. width, height and encWidth/encHeight are also set there, before
            // FrameRenderer is built from them.
            startVideoEncoder(inputVideoFormat, inputSurfaceReference);
            eglWindow = new EglWindow(inputSurfaceReference.get());
            // The GL context is made current here, on the thread that will draw, before the
            // renderer is built and before any frame is drawn.
            eglWindow.makeCurrent();
            // videoDurationUs is filled in by startVideoEncoder, so the seek has to come after it.
            // A start time outside the clip is ignored and decoding begins at the first sample.
            if (startTimeUs > 0 && startTimeUs < videoDurationUs) {
                videoExtractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            frameRenderer = new FrameRenderer(context, this.width, this.height, this.encWidth, this.encHeight);
            // The decoder renders into the renderer's surface rather than into memory buffers.
            // Frames reach the encoder only through drawImage and swapBuffers.
            startVideoDecoder(inputVideoFormat, frameRenderer.getSurface());

            /**
             * 解码audio
             */
            if (frameStride > 1) {
                // 隔帧处理时不处理音频
                audioEnabled = false;
            }
            if (audioEnabled) {
                audioExtractor = new MediaExtractor();
                audioExtractor.setDataSource(sourcePath);
                int audioTrack = WatermarkRenderer.findAudioTrack(audioExtractor);
                if (audioTrack < 0) {
                    audioEnabled = false;
                    trackCount = 1;
                } else {
                    trackCount = 2;
                    audioExtractor.selectTrack(audioTrack);
                    MediaFormat inputAudioFormat = audioExtractor.getTrackFormat(audioTrack);
                    if (audioEnabled) {
                        setupAudioEncoder(inputAudioFormat);
                        // audioDurationUs is set inside setupAudioEncoder, so the encoder must be
                        // set up before this range check.
                        if (startTimeUs > 0 && startTimeUs < audioDurationUs) {
                            audioExtractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                        }
                        startAudioDecoder(inputAudioFormat);
                    }
                }
            }

            /**
             * muxer
             */
            outputPath = StorageUtil.getOutputFile(false).getPath().toString();
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            pumpSamples();

            if (listener != null) {
                listener.onProgress(100.0f);
            }
            if (listener != null) {
                // The reported length depends on the mode. For a trim it is stop minus start:
                // 2,000,000 to 7,000,000 us gives 5000 ms. In frame-skip mode it is the last
                // timestamp written to the muxer, since frames were re-timed. Otherwise it is the
                // source duration.
                long durationUs = videoDurationUs;
                if (frameStride == 1) {
                    if (stopTimeUs > 0) {
                        durationUs = stopTimeUs - startTimeUs;
                    }
                } else if (frameStride > 1) {
                    durationUs = lastVideoPtsUs;
                }
                listener.onFinish(outputPath, this.encWidth, this.encHeight, durationUs / 1000, "" + outputTag);
            }
            result = true;
        } catch (Exception e) {
            Log.e("VideoProcess", "transcode failed", e);
            result = false;
        } finally {
            // Release resources once loop stops or if there is an error.
            if (videoDecoder != null) {
                videoDecoder.stop();
                videoDecoder.release();
                videoDecoder = null;
            }
            if (videoExtractor != null) {
                videoExtractor.release();
                videoExtractor = null;
            }
            if (videoEncoder != null) {
                videoEncoder.stop();
                videoEncoder.release();
                videoEncoder = null;
            }

            if (audioDecoder != null) {
                audioDecoder.stop();
                audioDecoder.release();
                audioDecoder = null;
            }
            if (audioExtractor != null) {
                audioExtractor.release();
                audioExtractor = null;
            }
            if (audioEncoder != null) {
                audioEncoder.stop();
                audioEncoder.release();
                audioEncoder = null;
            }
            if (muxer != null) {
                // stop() throws if the muxer was never started, for example when transcoding
                // failed before any track was added. The exception is caught so the renderer and
                // EGL window below are still released.
                try {
                    muxer.stop();
                    muxer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                muxer = null;
            }

            if (frameRenderer != null) {
                frameRenderer.release();
                frameRenderer = null;
            }
            if (eglWindow != null) {
                eglWindow.release();
                eglWindow = null;
            }
        }
        return result;
    }

    /**
     * Sets up AAC-LC at the source's sample rate and channel count, at 64 kbps. It also records
     * the audio duration that the trim and progress code read.
     */
    private void setupAudioEncoder(MediaFormat inputFormat) throws IOException {
        if (WatermarkRenderer.findEncoderForType(MediaFormat.MIMETYPE_AUDIO_AAC) == null) {
            return;
        }
        int sampleRate = inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channelCount = inputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        MediaFormat audioEncFormat = MediaFormat.createAudioFormat(
                MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
        audioEncFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        // One channel selects the mono mask. Any other count selects stereo.
        audioEncFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK,
                channelCount == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO);
        audioEncFormat.setInteger(MediaFormat.KEY_BIT_RATE,
                64 * 1000);
        audioEncFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
        if (inputFormat.containsKey(MediaFormat.KEY_DURATION)) {
            audioDurationUs = inputFormat.getLong(MediaFormat.KEY_DURATION);
        }
        audioEncoder = MediaCodec.createEncoderByType(
                MediaFormat.MIMETYPE_AUDIO_AAC);
        audioEncoder.configure(audioEncFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        audioEncoder.start();
    }

    private void startAudioDecoder(MediaFormat inputFormat) throws IOException {
        audioDecoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
        audioDecoder.configure(inputFormat, null, null, 0);
        audioDecoder.start();
    }

    private void startVideoEncoder(MediaFormat inputFormat, AtomicReference<Surface> surfaceReference) throws IOException {
        if (WatermarkRenderer.findEncoderForType(MediaFormat.MIMETYPE_VIDEO_AVC) == null) {
            return;
        }
        width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
        height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
        videoDurationUs = inputFormat.getLong(MediaFormat.KEY_DURATION);
        encHeight = height;
        encWidth = width;
        MediaFormat videoEncFormat = MediaFormat.createVideoFormat(
                "video/avc", encWidth, encHeight);
        videoEncFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        videoEncFormat.setInteger(MediaFormat.KEY_BIT_RATE,
                PreDefineValues.BIT_RATES[0]);
        videoEncFormat.setInteger(MediaFormat.KEY_FRAME_RATE,
                30);
        // One I-frame per second of output.
        videoEncFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        videoEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        videoEncoder.configure(videoEncFormat, null, null,
                MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface has to be created after configure and before start, and only for an
        // encoder set to COLOR_FormatSurface.
        surfaceReference.set(videoEncoder.createInputSurface());
        videoEncoder.start();
    }

    private void startVideoDecoder(MediaFormat inputFormat, Surface surface) throws IOException {
        videoDecoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
        videoDecoder.configure(inputFormat, surface, null, 0);
        videoDecoder.start();
    }

    private void pumpSamples() throws IOException {
        ByteBuffer[] videoDecoderInputBuffers;
        ByteBuffer[] audioDecoderInputBuffers = null;
        ByteBuffer[] audioDecoderOutputBuffers = null;
        ByteBuffer[] audioEncoderInputBuffers = null;

        videoDecoderInputBuffers = videoDecoder.getInputBuffers();

        boolean videoDecoderInputDone = false;
        boolean videoDecoderOutputDone = false;

        boolean audioDecoderInputDone = false;
        boolean audioDecoderOutputDone = false;
        if (audioEnabled) {
            audioDecoderInputBuffers = audioDecoder.getInputBuffers();
            audioDecoderOutputBuffers = audioDecoder.getOutputBuffers();
            audioEncoderInputBuffers = audioEncoder.getInputBuffers();
        }
        boolean videoFirst = true;
        boolean audioFirst = true;
        long videoLastPts = 0;
        long audioLastPts = 0;

        long videoPts = 0;
        long audioPts = 0;
        // Runs until the video encoder has produced its end-of-stream sample, and, when audio is
        // on, the audio encoder too. Each pass feeds at most one input sample per track, then
        // moves decoded output into the encoders and drains them.
        while (!videoEos || (audioEnabled && !audioEos)) {
            // If we aren't done with the decoder, attempt to pass frames to it.
            if (!videoDecoderInputDone) {
                int inputBufferId = videoDecoder.dequeueInputBuffer(1000);
                if (inputBufferId >= 0) {
                    ByteBuffer inputBufferDecoder = videoDecoderInputBuffers[inputBufferId];
                    int sampleSize = videoExtractor.readSampleData(inputBufferDecoder, 0);
                    if (sampleSize < 0) {
                        videoDecoderInputDone = true;
                        videoDecoder.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        long presentationTimeUs = videoExtractor.getSampleTime();
                        // A sample stamped past the stated duration ends the input as if the file
                        // had ended.
                        if (presentationTimeUs <= videoDurationUs) {
                            // Stored as a percentage: 5 s into a 20 s clip gives 0.25 * 100000 /
                            // 1000 = 25.
                            videoProgress = ((float) presentationTimeUs / videoDurationUs) * 100000 / 1000;
                            // The stop time applies only when it lies inside the clip. The default
                            // of -1, or a value past the end, lets decoding run to the end of the
                            // source.
                            if (stopTimeUs > 0 && stopTimeUs < videoDurationUs
                                    && presentationTimeUs >= stopTimeUs) {
                                videoDecoderInputDone = true;
                                videoDecoder.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            } else {
                                // Shift timestamps so that a trimmed clip starts at zero
                                if (startTimeUs > 0) {
                                    if (videoFirst) {
                                        videoFirst = false;
                                        videoPts = 0;
                                        videoLastPts = presentationTimeUs;
                                    } else {
                                        videoPts = videoPts + presentationTimeUs - videoLastPts;
                                        videoLastPts = presentationTimeUs;
                                    }
                                } else {
                                    videoPts = presentationTimeUs;
                                }
                                videoDecoder.queueInputBuffer(
                                        inputBufferId,
                                        0,
                                        sampleSize,
                                        videoPts,
                                        videoExtractor.getSampleFlags()
                                );
                                videoExtractor.advance();
                            }
                        } else {
                            videoDecoder.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            videoDecoderInputDone = true;
                            videoExtractor.advance();
                        }
                    }
                }
            }

            if (audioEnabled) {
                if (!audioDecoderInputDone) {
                    int inputBufferId = audioDecoder.dequeueInputBuffer(1000);
                    if (inputBufferId >= 0) {
                        ByteBuffer inputBufferDecoder = audioDecoderInputBuffers[inputBufferId];
                        int sampleSize = audioExtractor.readSampleData(inputBufferDecoder, 0);
                        if (sampleSize < 0) {
                            audioDecoderInputDone = true;
                            audioDecoder.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        } else {
                            long presentationTimeUs = audioExtractor.getSampleTime();
                            // Unlike video, a sample exactly at the duration already counts as
                            // past the end.
                            if (presentationTimeUs < audioDurationUs) {
                                audioProgress = ((float) presentationTimeUs / audioDurationUs) * 100000 / 1000;
                                if (stopTimeUs > 0 && stopTimeUs < audioDurationUs
                                        && presentationTimeUs >= stopTimeUs) {
                                    audioDecoderInputDone = true;
                                    audioDecoder.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                } else {
                                    // Shift timestamps so that a trimmed clip starts at zero
                                    if (startTimeUs > 0) {
                                        if (audioFirst) {
                                            audioFirst = false;
                                            audioPts = 0;
                                            audioLastPts = presentationTimeUs;
                                        } else {
                                            audioPts = audioPts + presentationTimeUs - audioLastPts;
                                            audioLastPts = presentationTimeUs;
                                        }
                                    } else {
                                        audioPts = presentationTimeUs;
                                    }
                                    audioDecoder.queueInputBuffer(
                                            inputBufferId,
                                            0,
                                            sampleSize,
                                            audioPts,
                                            audioExtractor.getSampleFlags()
                                    );
                                    audioExtractor.advance();
                                }
                            } else {
                                audioDecoderInputDone = true;
                                audioDecoder.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                audioExtractor.advance();
                            }
                        }
                    }
                }
            }

            if (listener != null) {
                float progress = videoProgress;
                if (audioEnabled) {
                    // With audio on, progress is the mean of both tracks, so 100 is reached only
                    // when both have been read to the end.
                    progress = (videoProgress + audioProgress) / 2;
                }
                listener.onProgress(progress);
            }

            // Render decoded frames onto the encoder's input surface and signal the
            // encoder once the decoder reports the end of stream.
            while (!videoDecoderOutputDone) {
                // Each pass handles at most one decoded frame. The break at the bottom leaves the
                // loop, and format or buffer changes just retry.
                int result = videoDecoder.dequeueOutputBuffer(videoDecInfo, 1000);
                if (result == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // If we run out of time, just break out of this loop to process other signals
                    break;
                }
                if (result < 0) {
                    // Output format or buffers changed, ask again
                    continue;
                }
                boolean doRender = (videoDecInfo.size != 0);
                // Releasing with render true sends the decoded frame to the renderer's surface. An
                // empty buffer, such as the end-of-stream one, is released without rendering.
                videoDecoder.releaseOutputBuffer(result, doRender);

                frameCount++;
                // Only every frameStride-th decoded frame is drawn
                if (((frameCount - 1) % frameStride) == 0) {
                    if (doRender) {
                        frameRenderer.awaitNewImage();
                        long timeStampUs = videoDecInfo.presentationTimeUs;
                        if (frameStride > 1) {
                            // Drawn frames get evenly spaced timestamps of about 30 fps, matching
                            // the encoder's KEY_FRAME_RATE. frameIndex 0, 1, 2 give 0, 33333 and
                            // 66666 us, whatever the source spacing was.
                            timeStampUs = 33333 * frameIndex;
                        }
                        long timeStampNs = (timeStampUs) * 1000;
                        frameRenderer.drawImage(timeStampNs);
                        // The presentation time is set on the EGL surface before swapping, so the
                        // encoder stamps the frame with it. EGL takes nanoseconds: 33333 us
                        // becomes 33333000 ns.
                        eglWindow.setPresentationTime(timeStampNs);
                        eglWindow.swapBuffers();
                        frameIndex++;
                    }
                }
                if ((videoDecInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    videoDecoderOutputDone = true;
                    // The encoder reads from a surface, so its end of stream is signalled here
                    // rather than through an input buffer.
                    videoEncoder.signalEndOfInputStream();
                }
                break;
            }
            if (audioEnabled) {
                while (!audioDecoderOutputDone) {
                    int result = audioDecoder.dequeueOutputBuffer(audioDecInfo, 1000);
                    if (result == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        // If we run out of time, just break out of this loop to process other signals
                        break;
                    }
                    if (result == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        audioDecoderOutputBuffers = audioDecoder.getOutputBuffers();
                        continue;
                    }
                    if (result == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        audioDecoderOutputBuffers = audioDecoder.getOutputBuffers();
                        continue;
                    }
                    int sampleSize = audioDecInfo.size;
                    long presentationTimeUs = audioDecInfo.presentationTimeUs;

                    // Copy pending data to the audio encoder
                    if (sampleSize >= 0) {
                        final int TIMEOUT_USEC = 1000;
                        // Codec-config output from the decoder is not audio data, so it is
                        // released without being passed on.
                        if ((audioDecInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            audioDecoder.releaseOutputBuffer(result, false);
                        } else {
                            ByteBuffer outputBuffer;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // duplicate() gives an independent position and limit, so setting
                                // them for the copy leaves the codec's own buffer view untouched.
                                outputBuffer = audioDecoder.getOutputBuffer(result).duplicate();
                            } else {
                                outputBuffer = audioDecoderOutputBuffers[result].duplicate();
                            }
                            if (outputBuffer != null) {
                                //数据准备完毕
                                outputBuffer.position(audioDecInfo.offset);
                                outputBuffer.limit(audioDecInfo.offset + sampleSize);

                                int inputBufferIndex = audioEncoder.dequeueInputBuffer(TIMEOUT_USEC);
                                // This waits as long as it takes for a free encoder input buffer.
                                // Draining the encoder's output is what lets it hand input buffers
                                // back.
                                while (inputBufferIndex < 0) {
                                    drainAudioEncoder();
                                    inputBufferIndex = audioEncoder.dequeueInputBuffer(TIMEOUT_USEC);
                                }
                                if (inputBufferIndex >= 0) {
                                    ByteBuffer inputBuffer = audioEncoderInputBuffers[inputBufferIndex];
                                    inputBuffer.position(0);
                                    inputBuffer.put(outputBuffer);
                                    audioEncoder.queueInputBuffer(inputBufferIndex, 0, sampleSize, presentationTimeUs, audioDecInfo.flags);
                                }
                            }
                            // let the decoder know we've finished with the frame.
                            audioDecoder.releaseOutputBuffer(result, false);
                        }
                    }

                    if ((audioDecInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        audioDecoderOutputDone = true;
                    }
                    break;
                }
            }
            drainVideoEncoder();
            if (audioEnabled) {
                drainAudioEncoder();
            }
        }
    }

    /**
     * Writes at most one encoded sample per call. Status results loop again, and no available
     * output ends the call.
     */
    private void drainVideoEncoder() {
        ByteBuffer[] encoderOutputBuffers = videoEncoder.getOutputBuffers();
        while (!videoEos) {
            int result = videoEncoder.dequeueOutputBuffer(videoEncInfo, 1000);
            if (result == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // No encoded output available yet.
                break;
            } else if (result == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutputBuffers = videoEncoder.getOutputBuffers();
            } else if (result == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (muxerStarted) {
                    throw new RuntimeException("format changed twice");
                }
                MediaFormat newFormat = videoEncoder.getOutputFormat();
                videoTrackIndex = muxer.addTrack(newFormat);
                addedTracks++;
                // The muxer is started only once every expected track has been added: one for
                // video alone, two when audio is enabled. addTrack is not allowed after start, so
                // a second format change throws.
                if (addedTracks == trackCount) {
                    muxer.start();
                    muxerStarted = true;
                }
            } else if (result < 0) {
                // ignore other status codes and ask again
            } else {// result >= 0
                ByteBuffer encodedData = encoderOutputBuffers[result];
                // Codec-config data is left out here. The muxer gets the codec setup from the
                // output format passed to addTrack.
                if ((videoEncInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    videoEncoder.releaseOutputBuffer(result, false);
                } else {
                    if (videoEncInfo.size != 0 && muxerStarted) {
                        encodedData.position(videoEncInfo.offset);
                        encodedData.limit(videoEncInfo.offset + videoEncInfo.size);
                        muxer.writeSampleData(videoTrackIndex, encodedData, videoEncInfo);
                        lastVideoPtsUs = videoEncInfo.presentationTimeUs;
                    } else if (videoEncInfo.size != 0) {
                        encodedData.position(videoEncInfo.offset);
                        encodedData.limit(videoEncInfo.offset + videoEncInfo.size);
                        ByteBuffer copy = ByteBuffer.allocate(videoEncInfo.size);
                        copy.put(encodedData);
                        copy.flip();
                        BufferInfo info = new BufferInfo();
                        info.set(0, videoEncInfo.size, videoEncInfo.presentationTimeUs, videoEncInfo.flags);
                        pendingVideoData.add(copy);
                        pendingVideoInfo.add(info);
                    }
                    if ((videoEncInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        videoEos = true;
                    }
                    videoEncoder.releaseOutputBuffer(result, false);
                }
                break;
            }
        }
    }

    /**
     * Same pattern as drainVideoEncoder. Audio samples produced before the muxer starts are not
     * kept.
     */
    private void drainAudioEncoder() {
        ByteBuffer[] encoderOutputBuffers = audioEncoder.getOutputBuffers();
        while (!audioEos) {
            int result = audioEncoder.dequeueOutputBuffer(audioEncInfo, 1000);
            if (result == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // No encoded output available yet.
                break;
            } else if (result == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutputBuffers = audioEncoder.getOutputBuffers();
            } else if (result == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (muxerStarted) {
                    throw new RuntimeException("format changed twice");
                }
                MediaFormat newFormat = audioEncoder.getOutputFormat();
                audioTrackIndex = muxer.addTrack(newFormat);
                addedTracks++;
                if (addedTracks == trackCount) {
                    muxer.start();
                    muxerStarted = true;
                    // Starting the muxer from the audio side flushes the video samples that were
                    // encoded while the audio track was still missing. They are written in arrival
                    // order, and lastVideoPtsUs ends at the last of them.
                    writePendingVideo();
                }
            } else if (result < 0) {
                // ignore other status codes and ask again
            } else {// result >= 0
                ByteBuffer encodedData = encoderOutputBuffers[result];
                if ((audioEncInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    audioEncoder.releaseOutputBuffer(result, false);
                } else {
                    if (audioEncInfo.size != 0 && muxerStarted) {
                        encodedData.position(audioEncInfo.offset);
                        encodedData.limit(audioEncInfo.offset + audioEncInfo.size);
                        muxer.writeSampleData(audioTrackIndex, encodedData, audioEncInfo);
                    }
                    if ((audioEncInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        audioEos = true;
                    }
                    audioEncoder.releaseOutputBuffer(result, false);
                }
                break;
            }
        }
    }

    private void writePendingVideo() {
        for (int i = 0; i < pendingVideoData.size(); i++) {
            muxer.writeSampleData(videoTrackIndex, pendingVideoData.get(i), pendingVideoInfo.get(i));
            lastVideoPtsUs = pendingVideoInfo.get(i).presentationTimeUs;
        }
        pendingVideoData.clear();
        pendingVideoInfo.clear();
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * onComplete fires whether or not transcoding succeeded. onFinish is called only on success,
     * from inside transcode.
     */
    @Override
    public void run() {
        transcode();
        if (listener != null) {
            listener.onComplete();
        }
    }

    public interface ProgressListener {

        void onProgress(float progress);

        /**
         * durationMs is in milliseconds. tag is the constructor's int tag as a string.
         */
        void onFinish(String path, int width, int height, long durationMs, String tag);

        void onComplete();
    }
}
