/*
 * Lets the user preview a local video, enter a required description, and share the video through a
 * staged cloud upload, then reports the outcome to the caller as an activity result. A TextureView
 * feeds a VideoPlayerThread, which is rebuilt whenever the surface becomes available or the player
 * reports ready. Tapping the share button validates the description, checks Wi-Fi or mobile data,
 * and runs startUploadFlow; that fetches a session or token if needed and then submits the share
 * info. The callback and listener objects built here each receive this activity, and the
 * package-visible step methods and uploadState let them move the flow forward. uploadState is also
 * read by the network receiver, and it decides what back presses, destruction and network changes
 * do.
 */
package com.beltazo.tourvids;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.util.Logger;
import com.beltazo.tourvids.util.ThumbnailCache;
import com.beltazo.tourvids.util.PreDefineValues;
import com.beltazo.tourvids.util.TaskRunner;
import com.beltazo.tourvids.player.VideoPlayerThread;
import com.beltazo.tourvids.player.VideoPlayerListener;
import com.beltazo.tourvids.share.ShareSessionManager;
import com.beltazo.tourvids.share.ShareRequestManager;
import com.beltazo.tourvids.thirdparty.UploadSession;
import com.beltazo.tourvids.thirdparty.api.UploadRequestFactory;
import com.beltazo.tourvids.thirdparty.cloud.CloudManager;
import com.tencent.upload.task.Dentry;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Acts as its own surface listener, click handler and player listener, so all three event streams
 * land on this one instance.
 */
public class VideoUploadActivity extends AppCompatActivity  implements TextureView.SurfaceTextureListener,
        View.OnClickListener, VideoPlayerListener {

    private static final String TAG                     = "VideoUploadActivity";
    private static final String EXTRA_MEDIA_ITEM_BEAN   = "MEDIA_ITEM_BEAN";
    private static final String EXTRA_SHARE_DESCRIPTION = "SHARE_DESCRIPTION";
    /**
     * Public key under which the result intent carries the server-side video id, for the caller
     * that reads the result.
     */
    public static final String EXTRA_VIDEO_SERVER_ID = "VIDEO_SERVER_ID";
    private static final String EXTRA_FROM_CLIP = "FROM_CLIP";
    /**
     * Bundle key that keeps the trimmed description across recreation; onCreate reads it back
     * before initViews runs.
     */
    private static final String SAVED_KEY_VIDEO_DESC    = "des_video";
    private static final String BASE_URL = "http://android-YOUR_APP_ID.video.myqcloud.com/android";

    /**
     * uploadState holds one of these stage values, or -1 when no stage is pending;
     * resumeUploadState re-enters the stage it names.
     */
    private static final int STATE_INITIAL        = -1;
    /**
     * Package-visible so NetChangeReceiver and the callback classes can read it; back, destroy and
     * network handling all branch on it.
     */
    int uploadState        = STATE_INITIAL;
    private static final int STATE_SUBMIT_SHARE   = 0;
    private static final int STATE_UPLOAD_THUMB   = 1;
    private static final int STATE_UPLOAD_VIDEO   = 2;
    private static final int STATE_COMMIT_VIDEO   = 3;

    /**
     * Result codes passed to setResult by finishWithResult, always together with the server video
     * id and the description.
     */
    private static final int RESULT_UPLOAD_SUCCESS  = 5101;
    private static final int RESULT_UPLOAD_FAILED   = 5102;
    private static final int RESULT_UPLOAD_CANCELED = 5103;
    private static final int RESULT_UPLOAD_GIVE_UP  = 5104;

    /**
     * What values for uiHandler; the two network values below go to mainHandler instead.
     */
    private static final int MSG_PROGRESS_UPDATE           = 10005;
    private static final int MSG_PROGRESS_EVENT            = 10006;
    private static final int MSG_PREVIEW_PLAYBACK_REACH_END    = 10007;
    private static final int MSG_NET_AVAILABLE = 15;
    private static final int MSG_NET_NOTAVAILABLE = 16;
    /**
     * With scaleProgress on, updateProgressBar maps a raw 0 to 100 onto 50 to 100: raw 40 becomes
     * 50 + (int)(40 * 0.5) = 70.
     */
    private static final int SCALED_PROGRESS_BASE = 50;
    TextView uploadShareButton;
    TextView progressTipView;
    private EditText descriptionEdit;
    private TextureView previewView;
    private ImageView backButton;
    ProgressBar uploadProgress;
    private NetChangeReceiver receiver;
    private Bitmap thumbnail;
    // player
    private VideoPlayerThread player;
    /**
     * Taken once from the session manager singleton when the activity is constructed, and not
     * refreshed afterwards in this class.
     */
    UploadSession uploadSession = ShareSessionManager.getInstance().getUploadSession();
    /******************video info******************/
    String uploadId        = "0";
    private String shareDescription;
    File videoFile;
    long   duration;
    MediaItemBean mediaItem;
    private UiHandler uiHandler;
    private boolean fromClip = false;
    Handler mainHandler = new VideoUploadHandler(this);
    private long startPosition = 0;
    /**
     * startPosition and endPosition are reset in initViews and passed unchanged to each new
     * VideoPlayerThread.
     */
    private long endPosition = -1;
    ProgressBar playProgress;
    /**
     * Read only by updateProgressBar; while false, the bar shows the raw percentage.
     */
    private boolean scaleProgress = false;
    @Override
    public void onPlayerReady() {
        // Replaces the current player thread with a fresh one over the same clip and surface; see
        // restartPlayer.
        restartPlayer();
    }

    /**
     * Keeps the mobile data dialog from being raised again while one is pending; each of the three
     * onMobile handlers clears it.
     */
    private boolean mobileWarningShown = false;

    /**
     * Must run before initViews, which uses every view looked up here.
     */
    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.activityVideoShare_back);
        previewView = (TextureView) findViewById(R.id.activityVideoShare_textureView_preview);
        playProgress = (ProgressBar) findViewById(R.id.activityVideoShare_play_progress);
        uploadProgress = (ProgressBar) findViewById(R.id.activityVideoShare_progress);
        uploadShareButton = (TextView) findViewById(R.id.activityVideoShare_upload_share);
        progressTipView = (TextView) findViewById(R.id.activityVideoShare_progress_tip);
        descriptionEdit = (EditText) findViewById(R.id.activityVideoShare_description);
        declareCheckBox = (CheckBox) findViewById(R.id.activityVideoShare_declare);
    }

    /**
     * The intent must carry the media item: getOrientation is called on it with no null check, and
     * a non-null orientation string must parse as a decimal integer or Integer.valueOf throws.
     */
    private void initViews() {
        Intent intent = getIntent();
        startPosition = 0;
        endPosition=-1;
        int screenwidth = PreDefineValues.screenWidth;
        int orientation = 0;
        if (intent != null) {
            mediaItem = (MediaItemBean) intent.getSerializableExtra(EXTRA_MEDIA_ITEM_BEAN);
            shareDescription = intent.getStringExtra(EXTRA_SHARE_DESCRIPTION);
            String oriStr = mediaItem.getOrientation();
            orientation = oriStr != null ? Integer.valueOf(oriStr) : 0;
            fromClip = intent.getBooleanExtra(EXTRA_FROM_CLIP, false);


            videoFile = new File((mediaItem).getPath());
        }


        ViewGroup.LayoutParams params = previewView.getLayoutParams();
        // For a 1080-pixel screen, orientation 0 or 180 gives a 607x607 box and 90 or 270 gives
        // 1080x607; any other value keeps the layout's own size.
        if (orientation == 0 || orientation == 180) {
            params.width = screenwidth * 9 / 16;
            params.height = screenwidth * 9 / 16;
        } else if (orientation == 270||orientation == 90) {
            params.width = screenwidth;
            params.height = screenwidth * 9 / 16;
        }

        previewView.setLayoutParams(params);
        previewView.postInvalidate();
        previewView.setOnClickListener(this);
        // Once the texture is ready, onSurfaceTextureAvailable starts the first player thread.
        previewView.setSurfaceTextureListener(this);
        backButton.setOnClickListener(this);
        uploadShareButton.setOnClickListener(this);
        setCheckboxStateLinsenter();
        // Created on the main thread before any player callback can post, so its messages are
        // handled on the main thread; the post helpers skip sending while it is null.
        uiHandler = new UiHandler(this);
        uploadShareButton.setVisibility(View.VISIBLE);
        // The field is filled only when shareDescription is non-empty at this point.
        if (!TextUtils.isEmpty(shareDescription)) {
            descriptionEdit.requestFocus();
            descriptionEdit.setText(shareDescription);
        }
        descriptionEdit.clearFocus();

        // Registered once per creation and unregistered in onDestroy, so the two calls stay
        // paired.
        registerNetReceiver();
    }


    /**
     * Marks 3% and then starts the file upload. updateProgressIfInRange forwards only values
     * strictly between 3 and 99, so these fixed marks bracket the live file progress.
     */
    final void stepThreeUpload() {
        updateProgressBar(3);
        startVideoFileUpload();
    }

    final void stepOneUpload() {
        updateProgressBar(1);
        uploadThumbnail();
    }

    final void stepNinetyNineUpload() {
        updateProgressBar(99);
        queryVideoServer();
    }

    /**
     * Merges the session tag into the item's tags. Null tags become just the session tag.
     * Otherwise the tag is appended after '&' unless it already occurs as a substring, so "a" plus
     * "b" gives "a&b", while "ab" plus "b" stays "ab".
     */
    final void completeShare() {
        updateProgressBar(100);
        ContentValues values = new ContentValues(1);
        String tags = mediaItem.getTags();
        if (tags == null) {
            tags = uploadSession.getTag();
        } else if (!tags.contains(uploadSession.getTag())) {
            tags += "&" + uploadSession.getTag();
        }
        values.put(MediaStore.Video.Media.TAGS, tags);
        // update returns the number of rows changed; the bean gets the new tags only when exactly
        // one row, the item's own id, was updated.
        int result = (getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Video.Media._ID + "=" + mediaItem.getId(), null));
        if (result == 1) {//if success
            mediaItem.setTags(tags);
        }

        // Reset before finishing so onDestroy, which cancels only during STATE_UPLOAD_VIDEO, does
        // not cancel the cloud upload.
        uploadState=(STATE_INITIAL);
        finishWithResult(RESULT_UPLOAD_SUCCESS);
        finish();

    }

    private void registerNetReceiver(){
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        receiver = new NetChangeReceiver(this);
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Re-enters the stage held in uploadState. The file-upload stage and the initial state fall
     * through to default and do nothing.
     */
    final void resumeUploadState() {
        switch (uploadState) {
            case STATE_SUBMIT_SHARE:
                submitShareInfo();
                break;
            case STATE_UPLOAD_THUMB:
                uploadThumbnail();
                break;
            case STATE_COMMIT_VIDEO:
                commitVideoDentry();
                break;
            default:
                break;
        }
    }


    void requestUploadToken() {
        // The result goes to TokenFetchCallback, which receives this activity.
        TaskRunner.execute(new TokenFetchCallback(this), UploadRequestFactory.createTokenRequest(uploadSession.getSessionToken()));
    }


    final void submitShareInfo() {
        // Sends uploadId and the trimmed description that validateDescription stored.
        TaskRunner.execute(new SubmitShareCallback(this), UploadRequestFactory
                .createShareRequest(uploadSession, mediaItem, uploadId, shareDescription));
    }


    private void uploadThumbnail() {

        // Uploads the bitmap loaded in onPostResume as a jpg, keyed by the item's server video id,
        // so the media item must already have a video server.
        TaskRunner.upload(new ThumbnailCallback(this), UploadRequestFactory
                .createThumbnailRequest(uploadSession, mediaItem), thumbnail, mediaItem.getVideoServer().getId(), "jpg", uploadSession.getUploadSign());
    }

    private void startVideoFileUpload() {
        // A missing or absent file is only logged; no further stage starts and no result is set
        // here.
        if (videoFile == null || !videoFile.exists()) {
            // no valid file
            Logger.info(TAG, "no video " + videoFile);
        } else {
            // Runs on a plain background thread, not through TaskRunner.
            new Thread(new UploadFileTask(this)).start();
        }
    }

    private void commitVideoDentry() {
        // Commits the dentry stored on the item's video server, which setDentryAndCommit sets just
        // before calling this.
        TaskRunner.execute(new CommitDentryCallback(this), UploadRequestFactory
                .createCommitRequest(uploadSession, mediaItem, mediaItem.getVideoServer().getDentry(), mediaItem.getVideoServer().getId()));
    }

    private void queryVideoServer() {
        TaskRunner.execute(new CancelUploadQueryCallback(this), UploadRequestFactory.createQueryRequest(uploadSession, mediaItem.getVideoServer().getId()));

    }

    private void handleBackRequest() {
        // handle cancel

        if (uploadState == STATE_UPLOAD_VIDEO) {
            CloudManager.getInstance().pauseUpload();
            String title = getResources().getString(R.string.confirm_cancel_upload);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(title);
            builder.setCancelable(false);
            String hint=getResources().getString(R.string.str_notice);
            builder.setTitle(hint);
            builder.setPositiveButton(getResources().getString(R.string.str_yes), new CancelUploadConfirmListener(this));
            builder.setNegativeButton(getResources().getString(R.string.str_no), new CancelUploadDeclineListener(this));

            AlertDialog dlg = builder.create();
            dlg.show();
        } else {
            if (fromClip) {
            }
            // Outside the file upload, leaving reports a give-up straight away.
            finishWithResult(RESULT_UPLOAD_GIVE_UP);
            finish();
        }
    }


    /**
     * Only sets the result; every caller calls finish() itself afterwards. It also needs the media
     * item's video server to be non-null.
     */
    private void finishWithResult(int resultCode) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_VIDEO_SERVER_ID, mediaItem.getVideoServer().getId());
        intent.putExtra(EXTRA_SHARE_DESCRIPTION, descriptionEdit.getText().toString().trim());
        setResult(resultCode, intent);
    }

    /**
     * Stores the dentry on the bean first, because commitVideoDentry reads it back from there.
     */
    void setDentryAndCommit(Dentry dentry) {
        mediaItem.getVideoServer().setDentry(dentry);
        commitVideoDentry();
    }

    private void handleUnusedCode(int code) {
        switch (code) {
            default:
                return;
        }
    }

    private void processDownloadFailed(String log) {
        Toast.makeText(VideoUploadActivity.this, "R.string.download_failed", Toast.LENGTH_SHORT).show();
        Logger.info(TAG, "processDownloadFailed: " + log);
        finishWithResult(RESULT_UPLOAD_FAILED);
        finish();
    }

    /**
     * Codes 2, 3 and 5 end the activity as failed, 4 requests a new token, and any other code is
     * only logged.
     */
    void processTokenCheck(int result) {
        switch (result) {
            case 2:
            case 3:
                onUploadFailedNotify();
                break;
            case 4:
                requestUploadToken();
                break;
            case 5:
                onUploadFailedNotify();
                break;
            default:
                break;
        }
        Logger.debug(TAG, "processCheckTokenExpired: " + result);
    }

    private void postProgress(long duration) {
        if (uiHandler != null) {
            uiHandler.sendMessage(uiHandler.obtainMessage(MSG_PROGRESS_UPDATE, duration));
        }
    }

    void processUploadFailed(String message) {
        Toast.makeText(VideoUploadActivity.this, R.string.uploading_err, Toast.LENGTH_SHORT).show();
        Logger.info(TAG, "processUploadFailed: " + message);
        finishWithResult(RESULT_UPLOAD_FAILED);
        finish();
    }

    private void postUploadProgressEvent(long time) {
        if (uiHandler != null) {
            uiHandler.sendMessage(uiHandler.obtainMessage(MSG_PROGRESS_EVENT, time));
        }
    }

    void uploadAgain(String msg) {
// replace with new path
        String path = "/" + uploadSession.getPlatform().getDescription() + "/" + uploadSession.getUserId() + "/" + videoFile.getName();
        String url = BASE_URL + path;
        Dentry dentry = new Dentry(3);
        dentry.setAccessUrl(url);
        dentry.setPath(path);

        setDentryAndCommit(dentry);
        Logger.info(TAG, "upload again: " + msg);
    }

    void updateProgressIfInRange(long progress) {
        // Bounds are exclusive: 3 and 99 are ignored and 50 is shown, which keeps the fixed 1, 3,
        // 99 and 100 marks from being overwritten.
        if (progress < 99 && progress > 3) {
            // update progress
            updateProgressBar(progress);
        }
    }

    void processUploadFailedToast(String message) {
        int id = R.string.uploading_err;
        Toast.makeText(VideoUploadActivity.this, id, Toast.LENGTH_LONG).show();
        finishWithResult(RESULT_UPLOAD_FAILED);
        finish();
    }

    private void updateProgressBar(long progress) {
        // With scaling on, raw 60 shows as 50 + 30 = 80, and the tip reads "80%" followed by the
        // uploading text.
        int pValue = (int) progress;
        if (scaleProgress) {
            pValue = SCALED_PROGRESS_BASE + (int) (progress * 0.5f);
        }
        uploadProgress.setProgress(pValue);
        progressTipView.setText(pValue + "%" + getResources().getString(R.string.uploading_tip));
        Logger.debug(TAG, progress + " +  " + pValue);
    }

    // playback control >>>>>>>
    void restartPlayer() {
        // Always stops the previous thread first, so only one player draws to the surface; the
        // surface texture must already be available.
        stopPlayer();
        player = new VideoPlayerThread(mediaItem.getPath(), previewView.getSurfaceTexture(),startPosition,endPosition, 1);
        player.setListener(this);
        player.start();
    }
    private void stopPlayer() {
        if (player != null) {
            // Detaches the listener before interrupting, so a stopping thread's late callbacks no
            // longer reach this activity.
            player.setListener(null);
            player.interrupt();
            player = null;
        }
    }

    private synchronized void togglePlayback() {
        // Ignores taps until the player reports it is prepared; synchronized on the activity.
        if (player != null && player.isPrepared()) {
            player.togglePlayback();
        }
    }



    @Override
    public void onPlaybackEnded(long position) {
        // Forwarded through uiHandler so the handling runs on the handler's main thread, not on
        // the thread that made the callback.
        sendPlaybackEnded();
    }

    @Override
    public void onVideoPreviewReady(final long previewDuration,
                                    int durationInSeconds, int seekStepInUs) {
        Logger.info(TAG, "onVideoPlayerPreviewReady duration:" + previewDuration);
        // The preview duration is kept in a field and also posted to uiHandler as
        // MSG_PROGRESS_UPDATE.
        duration = previewDuration;
        postProgress(previewDuration);
    }

    @Override
    public void onPlaybackProgress(long position) {
        // The playback position is posted as MSG_PROGRESS_EVENT.
        postUploadProgressEvent(position);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activityVideoShare_textureView_preview:
                togglePlayback();
                break;
            case R.id.activityVideoShare_back:
                handleBackRequest();
                break;
            case R.id.activityVideoShare_upload_share:
                trySubmit();
                break;
        }
    }


    private boolean validateDescription() {
        // Keeps the trimmed text for submitShareInfo. Empty text refocuses the field, shows a
        // toast and stops submission; otherwise editing is disabled so the submitted text cannot
        // change.
        shareDescription = descriptionEdit.getText().toString().trim();
        if (TextUtils.isEmpty(shareDescription)) {
            descriptionEdit.requestFocus();
            Toast.makeText(VideoUploadActivity.this, R.string.no_media_description, Toast.LENGTH_SHORT).show();

            return false;
        } else {

            descriptionEdit.setEnabled(false);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share2);
        // Restored before initViews so the saved description is in shareDescription when the views
        // are set up.
        if (savedInstanceState != null) {
            shareDescription = savedInstanceState.getString(SAVED_KEY_VIDEO_DESC);
        }
        bindViews();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Cancels the cloud transfer only when the activity dies mid file upload.
        if (uploadState == STATE_UPLOAD_VIDEO) {
            CloudManager.getInstance().cancelUpload();
        }
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // handleBackRequest always runs. During the file upload, true is returned so the
            // system does not close the activity while the dialog is up; otherwise the default
            // handling also runs after finish() was already requested.
            handleBackRequest();
            if (uploadState == STATE_UPLOAD_VIDEO) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Logger.info(TAG, "onPostResume");
        // Re-attaches the listener when the surface is not ready, so the player restarts once it
        // is.
        if (!previewView.isAvailable()) {
            previewView.setSurfaceTextureListener(this);
        }
        // reload thumbnail
        if (thumbnail == null) {
            int size = getResources().getDimensionPixelSize(
                    R.dimen.activity_share_3rd_popup_dialog_height);
            thumbnail = ThumbnailCache.getInstance().getVideoThumbnail(mediaItem.getPath(), size, size, MediaStore.Images.Thumbnails.MINI_KIND, false);
           }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        String description = descriptionEdit.getText().toString().trim();
        // Only non-empty text is saved, so an empty field leaves no key.
        if (!TextUtils.isEmpty(description)) {
            outState.putString(SAVED_KEY_VIDEO_DESC, description);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The player is rebuilt later by onSurfaceTextureAvailable or onPlayerReady.
        stopPlayer();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Logger.info(TAG, "onSurfaceTextureAvailable");
        //  video preview thread
        restartPlayer();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int dx, int dy) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true tells the view it may release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    private void sendPlaybackEnded() {
        if (uiHandler != null) {
            uiHandler.sendMessage(uiHandler.obtainMessage(MSG_PREVIEW_PLAYBACK_REACH_END));
        }
    }

    private void showUploadingTip() {

        String tip = getResources().getString(R.string.uploading);
        // Posted with runOnUiThread, so this can be called from callbacks on any thread.
        runOnUiThread(new ShowUploadingTipRunnable(this,tip));
    }

    /**
     * Without Wi-Fi and with mobile data, the first call pauses a running file upload and asks the
     * user. With no mobile data, or while a warning is pending, MSG_NET_NOTAVAILABLE is posted and
     * a toast is shown. With Wi-Fi, MSG_NET_AVAILABLE is posted; both network messages go to
     * mainHandler.
     */
    final synchronized void checkNetworkAndUpload() {
        if (!UploadRequestFactory.isWifiConnected()) {
            if (UploadRequestFactory.isMobileConnected() && !mobileWarningShown) {

                mobileWarningShown = true;
                // 2 equals STATE_UPLOAD_VIDEO.
                if (uploadState == 2) {
                    CloudManager.getInstance().pauseUpload();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.video_use_mobile_new_message));

                builder.setTitle(getResources().getString(R.string.str_notice));
                builder.setPositiveButton(getResources().getString(R.string.str_yes), new MobileConfirmListener(this));
                builder.setNegativeButton(getResources().getString(R.string.str_no), new MobileCancelListener(this));

                AlertDialog dlg = builder.create();
                dlg.show();
            } else {
                Message msg = mainHandler.obtainMessage();
                msg.what = MSG_NET_NOTAVAILABLE;
                msg.obj = null;
                mainHandler.sendMessage(msg);
                Toast.makeText(this, R.string.net_unavaiable, Toast.LENGTH_LONG).show();
            }
        } else {
            Message msg = mainHandler.obtainMessage();
            msg.what = MSG_NET_AVAILABLE;
            msg.obj = null;
            mainHandler.sendMessage(msg);

        }
    }

    /**
     * During the file upload it resumes the paused transfer; in any other state it starts the
     * whole flow from the beginning.
     */
    final void onMobileConfirmed() {
        mobileWarningShown = false;
        if (uploadState == 2) {
            CloudManager.getInstance().resumeUpload();
        } else {
            startUploadFlow();
        }
    }


    final void onMobileCancelled() {
        mobileWarningShown = false;
    }

    /**
     * Acts only during the file upload; in other states it just clears the pending flag.
     */
    final void onMobileAbort() {
        mobileWarningShown = false;
        if (uploadState == 2) {
            uploadState = STATE_INITIAL;
            CloudManager.getInstance().cancelUpload();
            finishWithResult(RESULT_UPLOAD_CANCELED);
            finish();

        }
    }

    final void onUploadFailedNotify() {
        // Reset before finishing so onDestroy does not issue a cancel.
        uploadState = STATE_INITIAL;

        Toast.makeText(VideoUploadActivity.this, R.string.uploading_err, Toast.LENGTH_SHORT).show();
        Logger.info(TAG, "processNotifyFailed ");
        finishWithResult(RESULT_UPLOAD_FAILED);
        finish();
    }

    CheckBox declareCheckBox;
    private void setCheckboxStateLinsenter() {
        // The listener gets this activity; what it does on a change is handled in
        // DeclareCheckListener.
        declareCheckBox.setOnCheckedChangeListener(new DeclareCheckListener(this));
    }

    private void trySubmit() {
        if (validateDescription()) {
            checkNetworkAndUpload();
        }
    }

    /**
     * Without a login, a session is fetched through ShareTokenCallback. With an expired token, a
     * new token is requested and the state is set to STATE_SUBMIT_SHARE, so resumeUploadState
     * would re-enter submitShareInfo. Otherwise the share info is submitted at once.
     */
    void startUploadFlow() {

        showUploadingTip();
        if (!uploadSession.isLoggedIn()) {
            // fetch the session
            ShareRequestManager.getInstance().fetchSession(new ShareTokenCallback(this));

        } else {
            // start uploading
            if (TaskRunner.isTokenExpired()) {
                requestUploadToken();
                uploadState = STATE_SUBMIT_SHARE;
            } else {
                // just share
                submitShareInfo();
            }
        }
    }

    /**
     * Static, holding the activity in an explicit field; it reacts only while the file upload is
     * in progress.
     */
    public static class NetChangeReceiver extends BroadcastReceiver {

        final VideoUploadActivity activity;
        public NetChangeReceiver(VideoUploadActivity activity) {
            this.activity =activity;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            // only while the video file is uploading
            if (activity.uploadState == 2) {
                activity.checkNetworkAndUpload();
            }
        }

    }
}
