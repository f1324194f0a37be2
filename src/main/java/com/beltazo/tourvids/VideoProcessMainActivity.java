/*
 * Edits one video passed in the launching intent: the user trims it by start and end percentages,
 * picks a playback speed, then exports and shares the result. At speed 1 the preview plays through
 * the SyncTask player on exoPreview. At other speeds a VideoExporter decodes the range onto
 * codecPreview, and whichever view is in use is brought to the front. Export runs a
 * VideoTranscoder on its own thread, and each finished file is cached in clips with its range and
 * speed, so an identical export goes straight to ShareMediaActivity. Player and seek callbacks
 * post messages to ProgressHandler, which moves the progress bar and thumb.
 */
package com.beltazo.tourvids;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer.util.Util;
import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.codec.VideoExporter;
import com.beltazo.tourvids.player.SyncTask;
import com.beltazo.tourvids.player.UriDataSource;
import com.beltazo.tourvids.share.activity.ShareMediaActivity;
import com.beltazo.tourvids.transcode.VideoTranscoder;
import com.beltazo.tourvids.util.PreDefineValues;
import com.beltazo.tourvids.util.ToastHelper;
import com.beltazo.tourvids.util.WatermarkRenderer;
import com.beltazo.tourvids.widget.RangeSeekBar;
import com.beltazo.tourvids.widget.RoundProgressBar;
import com.beltazo.tourvids.widget.fragment.AccelerateFragment;
import com.beltazo.tourvids.widget.fragment.ClipFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements every listener itself, so the player, exporter, transcoder, both fragments and both
 * texture views all call back into this one object and share its range and speed fields.
 */
public class VideoProcessMainActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener,
        View.OnClickListener, SyncTask.VideoPlayerListener, VideoExporter.ExportListener, VideoTranscoder.ProgressListener, AccelerateFragment.AccelerateListener,
        ClipFragment.ClipListener {
    private MediaItemBean mediaItem;
    /**
     * Range passed to the exporter and transcoder; onRangeChanged sets each to percent times
     * durationMs over 100, times 1000, so they are scaled by 1000 relative to durationMs. endMs
     * stays -1 until the range first changes.
     */
    private long startMs = 0;
    private long endMs = -1;
    /**
     * Trim range as whole percentages from 0 to 100, as reported by the range seek bar; player
     * seeks use durationMs * percent / 100.
     */
    int startPercent = 0;
    int endPercent = 100;
    private int activityId;
    private String shareDescription;
    private int orientation;
    private TextView durationView;
    private TextView statusTipView;
    private TextureView codecPreview;
    private TextureView exoPreview;
    private ProgressBar progressBar;
    private RoundProgressBar exportProgress;
    private ImageView savedView;
    TextView exportView;
    private ImageView backButton;
    private ImageView clipButton;
    private ImageView accelerateButton;
    private ImageView thumbView;
    LinearLayout statusLayout;
    SyncTask player;
    /**
     * Taken from the media item in initData; every conversion between percent and position
     * multiplies or divides by it.
     */
    long durationMs;
    ProgressHandler progressHandler;
    private VideoExporter exporter;
    private Thread processThread;
    private Thread playbackThread;
    /**
     * Range and speed captured by startShare, which hasChanges compares against once
     * returnedFromShare is set.
     */
    private int savedStartPercent = 0;
    private int savedEndPercent = 100;
    /**
     * True from exportClip until finishExporting or the failure path in onComplete; while set,
     * touches and the back key are swallowed.
     */
    boolean exporting = false;
    private int activitySource;
    /**
     * Set on any return from sharing, which switches hasChanges to compare against the saved
     * values.
     */
    private boolean returnedFromShare = false;
    /**
     * AccelerateFragment reports an index into this array; speed starts at the first entry, 1,
     * which selects the ExoPlayer preview path.
     */
    private int[] speedOptions = new int[]{1, 2, 4, 6, 8};
    private int speed = speedOptions[0];
    private int savedSpeed = 1;

    private ClipFragment clipFragment;
    private AccelerateFragment accelerateFragment;
    private FragmentManager fragmentManager;
    /**
     * Clips already exported, searched by findClip; cleanupClips sets it to null, after which
     * onFinish and onComplete do nothing.
     */
    private List<ClipSegment> clips = new ArrayList<>(1);

    /**
     * Most recent export; cleanupClips(false) keeps its file on disk while deleting the other
     * exported clips.
     */
    MediaItemBean resultItem;

    /**
     * Cleared in onDestroy right after the playback thread is interrupted.
     */
    boolean running = true;

    /**
     * The playback thread is only built here; initData starts it once the views and
     * progressHandler exist.
     */
    public VideoProcessMainActivity() {
        this.playbackThread = new Thread(new VideoPlaybackRunnable(this));
    }

    /**
     * Returns the first cached clip whose start, end and speed all equal the arguments, or null;
     * an unedited export at 0 to 100 and speed 1 therefore matches a source whose artist is
     * "tourvids", which initData caches.
     */
    private MediaItemBean findClip(int startPercent, int endPercent, int speed) {
        for (ClipSegment clip : this.clips) {
            if (clip.startPercent == startPercent && clip.endPercent == endPercent && clip.speed == speed) {
                return clip.item;
            }
        }

        return null;
    }

    /**
     * Wraps the file URI in a UriDataSource, with a user-agent string built by the ExoPlayer
     * helper from the app context and the given name.
     */
    private SyncTask.PlayerDataSource buildMediaSource(Uri uri) {
        String userAgent = Util.getUserAgent(this, "VidgoApplication");
        return new UriDataSource(this, userAgent, uri);
    }

    @SuppressLint({"NewApi"})
    private void hideFragments(FragmentTransaction transaction) {
        if (this.clipFragment != null) {
            transaction.hide(this.clipFragment);
        }

        if (this.accelerateFragment != null) {
            transaction.hide(this.accelerateFragment);
        }

    }

    /**
     * Launches ShareMediaActivity with request code 5001 and the clip serialized into the extras.
     * The current range and speed are snapshotted first so hasChanges later measures edits made
     * since this share. The activity id and source are forwarded only when the launching intent
     * supplied ATY_ID.
     */
    void startShare(MediaItemBean item, boolean fromClip) {
        Intent intent = new Intent(this, ShareMediaActivity.class);
        intent.putExtra("FROM_CLIP", true);
        if (this.activityId != -1) {
            intent.putExtra("ATY_ID", this.activityId);
            intent.putExtra("ATY_SOURCE", this.activitySource);
        }

        intent.putExtra("SHARE_DESCRIPTION", this.shareDescription);
        Bundle bundle = new Bundle();
        bundle.putSerializable("MEDIA_ITEM_BEAN", item);
        intent.putExtras(bundle);
        this.savedStartPercent = this.startPercent;
        this.savedEndPercent = this.endPercent;
        this.savedSpeed = this.speed;
        this.startActivityForResult(intent, 5001);
    }

    // Deletes exported clip files; unless cancelling, the last exported result is kept.
    void cleanupClips(boolean cancel) {
        if (this.clips != null) {
            for (ClipSegment clip : this.clips) {
                if (clip.item.getId() == -1) {
                    File clipFile = new File(clip.item.getPath());
                    if (clipFile.exists()) {
                        if (cancel) {
                            clipFile.delete();
                        } else if (clip.item != this.resultItem) {
                            clipFile.delete();
                        }
                    }
                }
            }

            // Clearing and then nulling the list means an export that finishes later is ignored by
            // onFinish instead of being recorded.
            this.clips.clear();
            this.clips = null;
        }

    }

    @SuppressLint({"NewApi"})
    private void selectTab(int tabId) {
        this.resetTabIcons();
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        this.hideFragments(transaction);
        switch(tabId) {
            case 0:
                this.clipButton.setImageResource(R.drawable.imageview_clip_bg);
                if (this.clipFragment == null) {
                    this.clipFragment = new ClipFragment();
                    this.clipFragment.setVideoPath(this.mediaItem.getPath());
                    this.clipFragment.setListener(this);
                    transaction.add(R.id.activityVideoProcessMain_fragment_container, this.clipFragment);
                } else {
                    transaction.show(this.clipFragment);
                }
                break;
            case 1:
                this.accelerateButton.setImageResource(R.drawable.imageview_accelerate_bg);
                if (this.accelerateFragment == null) {
                    this.accelerateFragment = new AccelerateFragment();
                    this.accelerateFragment.setVideoPath(this.mediaItem.getPath());
                    this.accelerateFragment.setListener(this);
                    transaction.add(R.id.activityVideoProcessMain_fragment_container, this.accelerateFragment);
                } else {
                    transaction.show(this.accelerateFragment);
                }
                break;
            default:
                break;
        }

        transaction.commit();
    }

    /**
     * Message 10005 for ProgressHandler; posts are dropped while progressHandler is null, which
     * covers callbacks before initData creates it and after onDestroy clears it.
     */
    private void postSeekMessage(long seek) {
        if (this.progressHandler != null) {
            this.progressHandler.sendMessage(this.progressHandler.obtainMessage(10005, seek));
        }

    }

    /**
     * Message 10006 carries the current playback position.
     */
    final void postProgressMessage(long progressMs) {
        if (this.progressHandler != null) {
            this.progressHandler.sendMessage(this.progressHandler.obtainMessage(10006, progressMs));
        }

    }

    /**
     * Message 10007 carries the position the progress display is reset to.
     */
    final void postEndMessage(long endMs) {
        if (this.progressHandler != null) {
            this.progressHandler.sendMessage(this.progressHandler.obtainMessage(10007, endMs));
        }

    }

    private void bindViews() {
        this.backButton = (ImageView) this.findViewById(R.id.activityVideoProcessMain_back);
        this.exportView = (TextView) this.findViewById(R.id.activityVideoProcessMain_export);
        this.durationView = (TextView) this.findViewById(R.id.activityVideoProcessMain_video_duration);
        this.statusTipView = (TextView) this.findViewById(R.id.activityVideoProcessMain_status_tip);
        this.codecPreview = (TextureView) this.findViewById(R.id.activityVideoProcessMain_textureView_preview_codec);
        this.exoPreview = (TextureView) this.findViewById(R.id.activityVideoProcessMain_textureView_preview_exo);
        this.progressBar = (ProgressBar) this.findViewById(R.id.activityVideoProcessMain_video_progress);
        this.exportProgress = (RoundProgressBar) this.findViewById(R.id.activityVideoProcessMain_export_progress);
        this.statusLayout = (LinearLayout) this.findViewById(R.id.activityVideoProcessMain_layout_status);
        this.thumbView = (ImageView) this.findViewById(R.id.activityVideoProcessMain_seekBar_thumb);
        this.savedView = (ImageView) this.findViewById(R.id.activityVideoProcessMain_saved);
        this.clipButton = (ImageView) this.findViewById(R.id.activityVideoProcessMain_clip);
        this.accelerateButton = (ImageView) this.findViewById(R.id.activityVideoProcessMain_accelerate);
        this.clipButton.setOnClickListener(this);
        this.accelerateButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.exportView.setOnClickListener(this);
    }

    /**
     * Must run after bindViews, because it uses codecPreview, exoPreview and statusLayout.
     */
    private void initData() {
        this.statusLayout.setOnTouchListener(new VideoTouchBlocker(this));
        Intent intent = this.getIntent();
        if (intent != null) {
            this.mediaItem = (MediaItemBean) intent.getSerializableExtra("MEDIA_ITEM_BEAN");
            this.shareDescription = intent.getStringExtra("SHARE_DESCRIPTION");
            // An orientation that is not a number is ignored and leaves the field at 0.
            String ori = this.mediaItem.getOrientation();
            if (ori != null) {
                try {
                    this.orientation = Integer.valueOf(ori);
                } catch (Exception ignored) {
                }
            }

            // A source whose artist is "tourvids" is cached as a full-range, speed-1 clip, so
            // exporting without edits shares it directly instead of transcoding.
            if (this.mediaItem.getArtist().equals("tourvids")) {
                this.clips.add(new ClipSegment(this.mediaItem));
            }

            this.activityId = intent.getIntExtra("ATY_ID", -1);
            this.activitySource = intent.getIntExtra("ATY_SOURCE", 0);
        }

        // Example with screenWidth 1080: orientation 0 or 180 gives a 607 by 607 preview, and 90
        // or 270 gives 1080 by 607; any other value leaves the layout params as they are.
        ViewGroup.LayoutParams lp = this.codecPreview.getLayoutParams();
        switch(this.orientation) {
            case 0:
            case 180:
                lp.width = PreDefineValues.screenWidth * 9 / 16;
                lp.height = PreDefineValues.screenWidth * 9 / 16;
                break;
            case 90:
            case 270:
                lp.width = PreDefineValues.screenWidth;
                lp.height = PreDefineValues.screenWidth * 9 / 16;
        }

        this.codecPreview.setLayoutParams(lp);
        this.codecPreview.postInvalidate();
        this.exoPreview.setLayoutParams(lp);
        this.exoPreview.postInvalidate();
        this.codecPreview.setOnClickListener(this);
        this.codecPreview.setSurfaceTextureListener(this);
        this.exoPreview.setOnClickListener(this);
        this.exoPreview.setSurfaceTextureListener(this);
        // The player is prepared before progressHandler exists, so its early callbacks rely on the
        // null checks in the post methods.
        this.preparePlayer();
        this.durationMs = this.mediaItem.getDuration();
        this.progressBar.setProgress(0);
        this.durationView.setText(WatermarkRenderer.formatElapsed(this.durationMs));
        this.progressHandler = new ProgressHandler();
        this.playbackThread.start();
        this.fragmentManager = this.getSupportFragmentManager();
        // Opening the clip tab here creates clipFragment, whose range seek bar the playback and
        // progress code reaches through it.
        this.selectTab(0);
    }

    /**
     * Pauses the player and seeks to the trim start, using 1 instead of 0 for a start of 0.
     * Example: durationMs 60000 and startPercent 25 give 15000. The cast applies to durationMs
     * before the multiply.
     */
    final void applyStartPosition() {
        if (this.player.getPlayerControl().isPlaying()) {
            this.player.getPlayerControl().pause();
        }

        this.player.seekTo(this.startPercent == 0 ? 1L : (int) this.durationMs * this.startPercent / 100);
        this.exoPreview.bringToFront();
    }

    private void resetTabIcons() {
        this.clipButton.setImageResource(R.drawable.clip_unselect);
        this.accelerateButton.setImageResource(R.drawable.accelerate_unselect);
    }

    /**
     * Stops any current exporter first so only one decodes into codecPreview's SurfaceTexture,
     * then starts a new one with the current range and speed.
     */
    private void startExport() {
        this.stopExport();
        this.exporter = new VideoExporter(this.mediaItem.getPath(), this.codecPreview.getSurfaceTexture(), this.startMs, this.endMs, this.speed);
        this.exporter.setListener(this);
        this.exporter.start();
    }

    private void releasePlayer() {
        if (this.player != null) {
            this.player.removeListener(this);
            this.player.release();
            this.player = null;
        }

    }

    /**
     * The listener is detached before interrupting, so callbacks from the old exporter cannot
     * reach this activity.
     */
    private void stopExport() {
        if (this.exporter != null) {
            this.exporter.setListener(null);
            this.exporter.interrupt();
            this.exporter.stopDecoding();
            this.exporter = null;
        }

    }

    /**
     * At speed 1 this toggles ExoPlayer between play and pause. At other speeds it only restarts
     * the range bar's progress, and only while an exporter has started and not yet finished.
     */
    private synchronized void togglePlayback() {
        if (this.speed == 1) {
            this.exoPreview.bringToFront();
            if (this.player.getPlayerControl().isPlaying()) {
                this.player.getPlayerControl().pause();
            } else {
                this.play();
            }
        } else {
            this.codecPreview.bringToFront();
            if (this.exporter != null) {
                if (this.exporter.isStarted() && !this.exporter.isFinished()) {
                    this.clipFragment.getRangeSeekBar().startProgress();
                }
            }
        }

    }

    /**
     * Also starts the range seek bar's progress animation, so the bar and the video move together.
     */
    private void play() {
        this.player.getPlayerControl().start();
        this.clipFragment.getRangeSeekBar().startProgress();
    }

    /**
     * Replaces any earlier transcode thread with a new VideoTranscoder over the current range and
     * speed. Progress arrives in onProgress(float), the finished file in onFinish and the end in
     * onComplete. A null media path does nothing.
     */
    private void startProcessing() {
        if (this.mediaItem.getPath() != null) {
            this.stopExport();
            if (this.processThread != null) {
                this.processThread.interrupt();
                this.processThread = null;
            }

            int orientation = this.mediaItem.getOrientation() != null ? Integer.valueOf(this.mediaItem.getOrientation()) : 0;
            VideoTranscoder transcoder = new VideoTranscoder(this, this.mediaItem.getPath(), null, true, this.startMs, this.endMs, this.speed, orientation);
            transcoder.setListener(this);
            this.processThread = new Thread(transcoder);
            this.processThread.start();
        }

    }

    // After returning from sharing, compares against the values that were shared; otherwise against the defaults.
    private boolean hasChanges() {
        return this.returnedFromShare ? this.savedStartPercent != this.startPercent || this.savedEndPercent != this.endPercent || this.savedSpeed != this.speed : this.startPercent != 0L || this.endPercent != 100 || this.speed != 1;
    }

    private void exportClip() {
        // A range and speed that were already exported skip transcoding and go straight to
        // sharing.
        MediaItemBean clip = this.findClip(this.startPercent, this.endPercent, this.speed);
        if (clip == null) {
            this.exporting = true;
            this.showExportProgress();
            this.startProcessing();
        } else {
            this.startShare(clip, false);
        }

    }

    /**
     * The exporting flag makes this run once per export; the reset runnable is posted on
     * statusLayout 200 ms later.
     */
    private void finishExporting() {
        if (this.exporting) {
            this.exporting = false;
            this.statusLayout.postDelayed(new VideoResetRunnable(this), 200L);
        }

    }

    /**
     * Halts whichever preview is running and releases the player before showing the export
     * overlay; onComplete's failure path calls preparePlayer to rebuild it.
     */
    private void showExportProgress() {
        if (this.speed == 1) {
            if (this.player.getPlayerControl().isPlaying()) {
                this.player.getPlayerControl().pause();
            }
        } else if (this.exporter != null) {
            this.exporter.stopDecoding();
        }

        this.clipFragment.getRangeSeekBar().stopProgress();
        this.releasePlayer();
        this.statusLayout.setVisibility(View.VISIBLE);
        this.exportProgress.setVisibility(View.VISIBLE);
        this.savedView.setVisibility(View.INVISIBLE);
        this.statusTipView.setText(this.getString(R.string.video_exporting));
    }

    /**
     * Sets a canceled result carrying the share description whenever there is one, before
     * deciding. Without changes the screen closes at once; otherwise a yes/no dialog decides.
     */
    private void confirmExit() {
        if (!TextUtils.isEmpty(this.shareDescription)) {
            Intent intent = new Intent();
            intent.putExtra("SHARE_DESCRIPTION", this.shareDescription);
            this.setResult(RESULT_CANCELED, intent);
        }

        if (!hasChanges()) {
            this.finish();
        } else {
            String msg = this.getResources().getString(R.string.confirm_cancel_clip);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(msg);
            builder.setTitle(this.getResources().getString(R.string.str_notice));
            builder.setPositiveButton(this.getResources().getString(R.string.str_yes), new VideoExitDialogListener(this));
            builder.setNegativeButton(this.getResources().getString(R.string.str_no), new VideoDismissDialogListener(this));
            builder.create().show();
        }

    }

    @Override
    public void onProgress(float progress) {
        this.exportProgress.setProgress((int)progress);
    }

    @Override
    public void onProgress(int speedIndex) {
        Log.e("VideoPrsMainActivity", "delay scale :" + speedIndex);
        if (this.speed != this.speedOptions[speedIndex]) {
            this.speed = this.speedOptions[speedIndex];
            if (this.speed != 1 && this.exporter == null) {
                this.startExport();
            }

            if (this.exporter != null) {
                this.exporter.setSpeed(this.speed);
            }

            if (this.player.getPlayerControl().isPlaying()) {
                this.player.getPlayerControl().pause();
            }

            if (this.speed == 1) {
                if (this.exporter != null) {
                    this.exporter.stopDecoding();
                }

                this.applyStartPosition();
                this.play();
            }

            if (this.speed != 1 && this.exporter != null) {
                this.codecPreview.bringToFront();
                this.exporter.setStartTime(this.startMs);
                this.exporter.setEndTime(this.endMs);
                this.clipFragment.getRangeSeekBar().startProgress();
            }
        }

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int rotationDegrees, float pixelRatio) {
        // Rotates the ExoPlayer view by the rotation the player reports.
        this.exoPreview.setRotation(rotationDegrees);
    }

    @Override
    public void onPlaybackProgress(long progress) {
        this.postProgressMessage(progress);
    }

    @Override
    public void onPreviewReady(long duration, int width, int height) {
        Log.e("VideoPrsMainActivity", "onVideoPlayerPreviewReady duration:" + duration);
        this.postSeekMessage(duration);
    }

    @Override
    public void onRangeChanged(RangeSeekBar seekBar, Object minValue, Object maxValue) {
        Log.e("VideoPrsMainActivity", "onRangeSeekBarValuesChanged min: " + minValue + " max:" + maxValue);
        // The bounds arrive as Objects and are parsed from their text.
        int min = Integer.valueOf(minValue.toString());
        int max = Integer.valueOf(maxValue.toString());
        if (this.startPercent != min) {
            if (this.speed == 1) {
                // Player seeks use durationMs units while exporter times are scaled by 1000: with
                // durationMs 60000 and min 25, the player seeks to 15000 and the exporter starts
                // at 15000000.
                this.player.seekTo(this.durationMs * min / 100L);
                this.postProgressMessage(this.durationMs * min / 100L);
                this.play();
            } else if (this.exporter != null) {
                this.exporter.setStartTime(this.durationMs * min * 1000L / 100L);
                this.clipFragment.getRangeSeekBar().startProgress();
            }
        }

        if (this.endPercent != max && this.exporter != null) {
            this.exporter.setEndTime(this.durationMs * max * 1000L / 100L);
        }

        this.startPercent = min;
        this.endPercent = max;
        // The division happens before the scaling, so fractions are lost: durationMs 999 at 1
        // percent gives 9 * 1000 = 9000, not 9990.
        this.startMs = this.startPercent * this.durationMs / 100L * 1000L;
        this.endMs = this.endPercent * this.durationMs / 100L * 1000L;
        this.exportView.post(new VideoPlayButtonRunnable(this));
    }

    @Override
    public void onError(Exception exception) {
    }

    @Override
    public void onFinish(String path, int width, int height, long duration, String orientationHint) {
        // Once cleanupClips has nulled the list, a finished file is not recorded.
        if (this.clips == null) {
            return;
        }

        Bundle data = new Bundle();
        data.putString("VIDEO_PATH", path);
        data.putInt("VIDEO_WIDTH", width);
        data.putInt("VIDEO_HEIGHT", height);
        data.putLong("VIDEO_DURATION", duration);
        data.putString("VIDEO_ORIENTATION_HINT", orientationHint);
        data.putDouble("latitude", this.mediaItem.getLatitude());
        data.putDouble("longitude", this.mediaItem.getLongitude());
        String altitude = String.valueOf(this.mediaItem.getAltitude());
        if (!TextUtils.isEmpty(altitude)) {
            data.putString("VIDEO_ALTITUDE", altitude);
        }

        // The new item copies the source's metadata but takes the output path, file name,
        // duration, pixel size and orientation. Its id is -1, which marks it for deletion by
        // cleanupClips.
        this.resultItem = new MediaItemBean(-1, this.mediaItem.getLastModifyTime(), this.mediaItem.getDateTime(), this.mediaItem.getSize(), path, this.mediaItem.getMimeType(), this.mediaItem.getBucketName(), (new File(path)).getName(), this.mediaItem.getTitle(), duration, width, height, this.mediaItem.getArtist(), this.mediaItem.getTags(), orientationHint, this.mediaItem.getLongitude(), this.mediaItem.getLatitude(), this.mediaItem.getAltitude(), this.mediaItem.getPosition());
        // Caching it with the current range and speed lets findClip reuse it for the same
        // settings.
        this.clips.add(new ClipSegment(this.resultItem, this.startPercent, this.endPercent, this.speed));
        this.finishExporting();
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int state) {
        switch(state) {
            case 5:
                this.applyStartPosition();
                this.postEndMessage(this.durationMs * this.startPercent / 100L);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSeekFinished(long endMs) {
        if (this.speed != 1) {
            this.progressHandler.post(new VideoProcessRefreshRunnable(this));
        }

        this.postEndMessage(this.durationMs * this.startPercent / 100L);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return this.exporting ? true : super.dispatchTouchEvent(ev);
    }

    @Override
    public void onComplete() {
        // without onFinish first, the transcode failed: back to editing
        if (this.exporting && this.clips != null) {
            // Posted to statusLayout so the views change on the UI thread; the player is rebuilt
            // because showExportProgress released it.
            this.statusLayout.post(new Runnable() {
                @Override
                public void run() {
                    statusLayout.setVisibility(View.GONE);
                    exporting = false;
                    preparePlayer();
                    ToastHelper.showShortToastById(VideoProcessMainActivity.this, R.string.error_happen);
                }
            });
        }
    }

    @Override
    public void onRetryExport() {
        this.startExport();
    }

    @Override
    public void onPlayRequested() {
        this.togglePlayback();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case 5001:
                this.returnedFromShare = true;
                if (data != null) {
                    this.shareDescription = data.getStringExtra("SHARE_DESCRIPTION");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.activityVideoProcessMain_accelerate:
                this.selectTab(1);
                break;
            case R.id.activityVideoProcessMain_back:
                this.confirmExit();
                break;
            case R.id.activityVideoProcessMain_clip:
                this.selectTab(0);
                break;
            case R.id.activityVideoProcessMain_export:
                this.exportClip();
                break;
            case R.id.activityVideoProcessMain_textureView_preview_codec:
            case R.id.activityVideoProcessMain_textureView_preview_exo:
                this.togglePlayback();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_video_process_main);
        this.bindViews();
        this.initData();
    }

    @Override
    protected void onDestroy() {
        this.cleanupClips(false);
        this.releasePlayer();
        if (this.playbackThread != null) {
            this.playbackThread.interrupt();
            this.running = false;
        }

        this.codecPreview.setSurfaceTextureListener(null);
        this.exoPreview.setSurfaceTextureListener(null);
        this.playbackThread = null;
        if (this.processThread != null) {
            this.processThread.interrupt();
        }
        this.processThread = null;
        this.exporter = null;
        this.progressHandler = null;
        this.clipFragment = null;
        this.accelerateFragment = null;
        this.fragmentManager = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.exporting) {
                return true;
            }

            this.confirmExit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.e("VideoPrsMainActivity", "onPostResume");
        if (!this.codecPreview.isAvailable()) {
            this.codecPreview.setSurfaceTextureListener(this);
        }

        if (!this.exoPreview.isAvailable()) {
            this.exoPreview.setSurfaceTextureListener(this);
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
        this.preparePlayer();
        if (!this.codecPreview.isAvailable()) {
            this.codecPreview.setSurfaceTextureListener(this);
        }

        if (!this.exoPreview.isAvailable()) {
            this.exoPreview.setSurfaceTextureListener(this);
        }

    }

    /**
     * Releases any old player, then prepares a new one that stays paused. The surface is attached
     * now only if exoPreview's texture exists; otherwise onSurfaceTextureAvailable attaches it.
     */
    private void preparePlayer() {
        this.releasePlayer();
        this.player = new SyncTask(this.buildMediaSource(Uri.fromFile(new File(this.mediaItem.getPath()))));
        this.player.addListener(this);
        this.player.prepare();
        if (this.exoPreview.isAvailable()) {
            this.player.setSurface(new Surface(this.exoPreview.getSurfaceTexture()));
        }

        this.player.setPlayWhenReady(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.stopExport();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTex, int width, int height) {
        Log.e("VideoPrsMainActivity", "onSurfaceTextureAvailable");
        if (this.codecPreview.getSurfaceTexture() == surfaceTex) {
            this.startExport();
        } else if (this.player != null && this.exoPreview.getSurfaceTexture() == surfaceTex) {
            this.player.setSurface(new Surface(surfaceTex));
            this.player.seekTo(this.startPercent == 0 ? 1L : this.durationMs * this.startPercent / 100L);
            this.exoPreview.bringToFront();
        }

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTex) {
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTex, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTex) {
    }

    // An exported clip together with the range and speed it was made with.
    class ClipSegment {
        /**
         * The defaults describe the whole video at normal speed, as for the source added by
         * initData.
         */
        public int startPercent = 0;
        public int endPercent = 100;
        public int speed = 1;
        public MediaItemBean item;

        public ClipSegment(MediaItemBean item) {
            this.item = item;
        }

        public ClipSegment(MediaItemBean item, int startPercent, int endPercent, int speed) {
            this.item = item;
            this.startPercent = startPercent;
            this.endPercent = endPercent;
            this.speed = speed;
        }
    }

    // Moves the progress bar and seek thumb for seek (10005), playback (10006) and reset (10007) positions.
    class ProgressHandler extends Handler {
        /**
         * Created in initData on the main thread, so messages are handled on that thread's looper.
         */
        public ProgressHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            float progressX;
            int percentage;
            switch(msg.what) {
                case 10005:
                    VideoProcessMainActivity.this.progressBar.setProgress(VideoProcessMainActivity.this.startPercent);
                    // The thumb sits its own width left of the start position but never less than
                    // one thumb width from the edge; a start of 0 puts it at 0. Example:
                    // screenWidth 1080, start 50 and a thumb 40 wide give 500.
                    progressX = VideoProcessMainActivity.this.startPercent != 0 ? Math.max(PreDefineValues.screenWidth * VideoProcessMainActivity.this.startPercent / 100 - VideoProcessMainActivity.this.thumbView.getWidth(), VideoProcessMainActivity.this.thumbView.getWidth()) : 0.0F;
                    VideoProcessMainActivity.this.thumbView.setTranslationX(progressX);
                    VideoProcessMainActivity.this.clipFragment.getRangeSeekBar().stopProgress();
                    break;
                case 10006:
                    // Rounds up, so 15000 of 60000 gives 25 and any positive position gives at
                    // least 1; only a position of 0 skips the update below.
                    percentage = (int)Math.ceil(Float.valueOf(msg.obj.toString()) / VideoProcessMainActivity.this.durationMs * 100.0F);
                    if (percentage != 0) {
                        VideoProcessMainActivity.this.progressBar.setProgress(percentage);
                        VideoProcessMainActivity.this.clipFragment.getRangeSeekBar().setTagProgress(percentage);
                        progressX = Math.max(PreDefineValues.screenWidth * (Float.valueOf(msg.obj.toString()) / VideoProcessMainActivity.this.durationMs) - VideoProcessMainActivity.this.thumbView.getWidth(), VideoProcessMainActivity.this.thumbView.getWidth());
                        VideoProcessMainActivity.this.thumbView.setTranslationX(progressX);
                    }

                    // At 100 the thumb is pinned to the right edge and the bar's progress stops.
                    if (percentage == 100) {
                        VideoProcessMainActivity.this.thumbView.setTranslationX(PreDefineValues.screenWidth - VideoProcessMainActivity.this.thumbView.getWidth());
                        VideoProcessMainActivity.this.clipFragment.getRangeSeekBar().setTagProgress(100);
                        VideoProcessMainActivity.this.clipFragment.getRangeSeekBar().stopProgress();
                    }
                    break;
                case 10007:
                    // The thumb goes one width left of the given position, clamped at 0; for
                    // example, position 0 puts it at 0.
                    percentage = (int)Math.ceil(Float.valueOf(msg.obj.toString()) / VideoProcessMainActivity.this.durationMs * 100.0F);
                    progressX = PreDefineValues.screenWidth * (Float.valueOf(msg.obj.toString()) / VideoProcessMainActivity.this.durationMs) - VideoProcessMainActivity.this.thumbView.getWidth();
                    if (progressX < 0.0F) {
                        progressX = 0.0F;
                    }

                    VideoProcessMainActivity.this.progressBar.setProgress(percentage);
                    VideoProcessMainActivity.this.thumbView.setTranslationX(progressX);
                    VideoProcessMainActivity.this.clipFragment.getRangeSeekBar().stopProgress();
                    break;
                default:
                    break;
            }
        }
    }
}
