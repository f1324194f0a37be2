/*
 * Previews a recorded video and uploads it with a user description. The media item and description
 * arrive in the starting intent, and a PreviewPlayer draws onto the TextureView once its surface
 * exists. Player callbacks and upload progress are forwarded as numbered messages to
 * uploadHandler. Pressing share checks the description, then the network type, and runs
 * UploadRunnable on a new thread; a finished upload is reported to CloudManager with a Dentry.
 * Each exit sets a result carrying the trimmed description before finishing: 5101 for a cloud
 * error, 5102 for a failed upload, download or notification, and 5104 when leaving with no upload
 * running.
 */
package com.beltazo.tourvids;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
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
import com.beltazo.tourvids.util.PreDefineValues;
import com.beltazo.tourvids.player.PreviewListener;
import com.beltazo.tourvids.player.PreviewPlayer;
import com.beltazo.tourvids.share.ShareManager;
import com.beltazo.tourvids.thirdparty.ShareConfig;
import com.beltazo.tourvids.thirdparty.cloud.CloudManager;
import com.beltazo.tourvids.thirdparty.cloud.CloudVideo;
import com.tencent.upload.task.Dentry;

import java.io.File;

public class VideoShareActivity2 extends AppCompatActivity implements
		TextureView.SurfaceTextureListener, View.OnClickListener, PreviewListener {

	// data section
	MediaItemBean mediaItem;

	/**
	 * Seeded from saved state or the intent, then replaced by the trimmed input text when share is
	 * pressed.
	 */
	String description;

	File videoFile;

	long videoDuration;

	// UI section
	private TextureView previewView;

	ProgressBar playProgress;

	ProgressBar uploadProgress;

	TextView progressTip;

	TextView shareButton;

	CheckBox declareCheckBox;

	EditText descriptionInput;

	private ImageView backButton;

	/**
	 * Is -1 after errors. onKeyDown treats 1 and 0 as an upload in progress, while only 1 makes
	 * the back action ask before cancelling and makes onDestroy cancel the upload.
	 */
	int uploadState = -1;

	private UploadHandler uploadHandler;

	private boolean fromClip = false;

	private PreviewPlayer previewPlayer;

	private long startPosition = 0;

	/**
	 * Passed to each new PreviewPlayer together with startPosition as the playback range; initData
	 * resets the two to 0 and -1.
	 */
	private long endPosition = -1;

	/**
	 * When true, updateUploadProgress maps upload progress onto the upper half of the bar.
	 */
	private boolean secondStage = false;

	private boolean canFinish = true;

	private boolean uploadInProgress = false;

	private boolean uploadFinished = false;

	Handler mainHandler = new MainHandler(this);

	/**
	 * Only stores the result; every caller follows it with finish(). It reads descriptionInput, so
	 * bindViews must have run.
	 */
	void finishWithResult(int resultCode) {
		Intent it = new Intent();
		String des = descriptionInput.getText().toString().trim();
		it.putExtra("SHARE_DESCRIPTION", des);
		setResult(resultCode, it);
	}

	private void onCloudError(CloudVideo cloudVideo) {
		uploadState = -1;
		finishWithResult(5101);
		finish();
	}

	/**
	 * Called once the file transfer is done: it marks the upload finished, fills the bar to 100
	 * percent, then hands the Dentry to CloudManager with a listener bound to this activity.
	 */
	void startCloudUpload(Dentry dentry) {
		uploadInProgress = false;
		uploadFinished = true;

		updateUploadProgress(100);

		uploadDentry(dentry);
	}

	private void uploadDentry(Dentry dentry) {
		CloudManager.getInstance().notifyUploaded(dentry, new UploadNotifyListener(this));
	}

	void updateStatus(final String text) {
		// Posts to the UI thread, so it can be called from the upload thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressTip.setText(text);
			}
		});
	}

	private void sendDuration(long duration) {
		if (uploadHandler != null) {
			// Message 10005 carries the duration as a boxed long in obj; 10006 and 10007 below
			// follow the same pattern for upload and playback progress. Messages are dropped if
			// initData has not yet created the handler.
			uploadHandler.sendMessage(uploadHandler.obtainMessage(
					10005, duration));
		}
	}

	private void processDownloadFailed(String s) {
		uploadInProgress = false;
		Toast.makeText(this, "R.string.download_failed", Toast.LENGTH_SHORT)
				.show();

		if (PreDefineValues.debug) {
			Log.e("VideoShareActivity2", "processDownloadFailed: " + s);
		}
		finishWithResult(5102);
		finish();
	}

	void sendUploadProgress(long total) {
		if (uploadHandler != null) {
			uploadHandler.sendMessage(uploadHandler.obtainMessage(
					10006, total));
		}
	}

	void processUploadFailed(String message) {
		uploadInProgress = false;
		Toast.makeText(this, R.string.uploading_err, Toast.LENGTH_SHORT).show();

		if (PreDefineValues.debug) {
			Log.e("VideoShareActivity2", "processUploadFailed: " + message);
		}

		finishWithResult(5102);
		finish();
	}

	void updateUploadProgress(long totalProgress) {
		// In the second stage the raw value is halved and added to 50, so 40 becomes 50 + 20 = 70
		// and 100 becomes 100; otherwise the value is shown as is. The label shows the percent
		// followed by the uploading tip string.
		int percent = (int) totalProgress;

		if (secondStage) {
			int newProgress = (int) (0.5f * totalProgress);
			percent = 50 + newProgress;
		}

		uploadProgress.setProgress(percent);
		String progressText = percent
				+ "%"
				+ VideoShareActivity2.this.getResources().getString(
						R.string.uploading_tip);
		progressTip.setText(progressText);
		Log.d("VideoShareActivity2", totalProgress + " +  " + percent);
	}

	void retryUpload(String videoId) {
		ShareConfig shareConfig = ShareManager.getInstance()
				.getShareConfig();
		// Rebuilds the cloud path from the share configuration as "/" category description "/"
		// folder "/" file name and appends it to the fixed access URL. The Dentry then goes
		// through startCloudUpload, so no file data is sent here and only the notify step runs;
		// videoId is used just for logging.
		String videoPath = "/" + shareConfig.getCategory().getDescription() + "/"
				+ shareConfig.getFolder() + "/" + videoFile.getName();
		String accessUrl = "http://android-YOUR_APP_ID.video.myqcloud.com/android"
				+ videoPath;
		Dentry dentry = new Dentry(3);
		dentry.setAccessUrl(accessUrl);
		dentry.setPath(videoPath);
		startCloudUpload(dentry);
		if (PreDefineValues.debug) {
			Log.e("VideoShareActivity2", "upload again: " + videoId);
		}
	}

	final void notifyUploadFailed(String msg) {
		Toast.makeText(this, R.string.uploading_err, Toast.LENGTH_LONG)
				.show();
		finishWithResult(5102);
		finish();
	}

	private void bindViews() {
		backButton = (ImageView) findViewById(R.id.activityVideoShare_back);
		previewView = (TextureView) findViewById(R.id.activityVideoShare_textureView_preview);
		playProgress = (ProgressBar) findViewById(R.id.activityVideoShare_play_progress);
		uploadProgress = (ProgressBar) findViewById(R.id.activityVideoShare_progress);
		shareButton = (TextView) findViewById(R.id.activityVideoShare_upload_share);
		progressTip = (TextView) findViewById(R.id.activityVideoShare_progress_tip);
		descriptionInput = (EditText) findViewById(R.id.activityVideoShare_description);
		declareCheckBox = (CheckBox) findViewById(R.id.activityVideoShare_declare);
	}

	private void initData() {
		startPosition = 0;
		endPosition = -1;
		int orientatoin = 0;
		Intent it = getIntent();
		if (it != null) {
			mediaItem = (MediaItemBean) it.getSerializableExtra(
					"MEDIA_ITEM_BEAN");
			// This overwrites any description restored from saved state in onCreate, and it is
			// null when the extra is absent.
			description = it
					.getStringExtra("SHARE_DESCRIPTION");

			// mediaItem is dereferenced here, so the intent must carry MEDIA_ITEM_BEAN. The
			// orientation string must be numeric when present, since Integer.valueOf throws
			// otherwise; a null string keeps 0.
			String orientatoinStr = mediaItem.getOrientation();
			if (orientatoinStr != null) {
				orientatoin = Integer.valueOf(orientatoinStr);
			}

			fromClip = it.getBooleanExtra(
					"FROM_CLIP", false);
			videoFile = new File(mediaItem.getPath());
		}

		ViewGroup.LayoutParams lp = previewView.getLayoutParams();
		// With a screen width of 1080, 0 or 180 degrees gives a 607 by 607 view and 90 or 270
		// gives 1080 by 607; any other angle keeps the layout's own size.
		if (orientatoin == 0 || orientatoin == 180) {
			lp.width = PreDefineValues.screenWidth * 9 / 16;
			lp.height = PreDefineValues.screenWidth * 9 / 16;
		} else if (orientatoin == 270 || orientatoin == 90) {
			lp.width = PreDefineValues.screenWidth;
			lp.height = PreDefineValues.screenWidth * 9 / 16;
		}

		previewView.setLayoutParams(lp);
		previewView.postInvalidate();
		previewView.setOnClickListener(this);
		previewView.setSurfaceTextureListener(this);

		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		declareCheckBox.setOnCheckedChangeListener(new DeclareCheckListener(this));
		uploadHandler = new UploadHandler(this);

		// init UI
		shareButton.setVisibility(View.VISIBLE);
		// An empty or null description leaves the field untouched; the field ends without focus in
		// either case.
		if (!TextUtils.isEmpty(description)) {
			descriptionInput.requestFocus();
			descriptionInput.setText(description);
		}
		descriptionInput.clearFocus();
	}

	private void startPreview() {
		// Stops any earlier player first, so only one preview thread draws on the surface. It
		// needs the TextureView's SurfaceTexture, which is why the preview is started from
		// onSurfaceTextureAvailable.
		stopPreview();

		previewPlayer = new PreviewPlayer(mediaItem.getPath(),
				previewView.getSurfaceTexture(), startPosition, endPosition);
		previewPlayer.setListener(this);
		previewPlayer.start();
	}

	private void stopPreview() {
		if (previewPlayer != null) {
			// The listener is cleared before interrupting, and the reference is dropped so
			// togglePlayback sees no player.
			previewPlayer.setListener(null);
			previewPlayer.interrupt();
			previewPlayer = null;
		}
	}

	/**
	 * Ignored until a player exists and reports ready.
	 */
	synchronized private void togglePlayback() {
		if (previewPlayer != null) {
			if (previewPlayer.isReady()) {
				previewPlayer.toggle();
			}
		}
	}

	private void sendPlaybackMessage(long progress) {
		if (uploadHandler != null) {
			uploadHandler.sendMessage(uploadHandler
					.obtainMessage(10007, progress));
		}
	}

	private void startUploadFlow() {
		if (checkDescription()) {
			// and upload video to cloud
			if (checkNetworkAllowed()) {
				updateStatus(VideoShareActivity2.this.getResources().getString(
						R.string.uploading));
				startUpload();
			}
		}
	}

	void startUpload() {
		// A missing file returns silently with the flags untouched, so the share button can be
		// pressed again.
		if (videoFile == null || !videoFile.exists()) {
			Log.e("VideoShareActivity2", "no video " + videoFile);
			return;
		}
		uploadInProgress = true;
		uploadFinished = false;
		new Thread(new UploadRunnable(this)).start();
	}

	private boolean isMobileConnected() {
		ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// devices without a mobile radio report no network info
		return info != null && info.isConnected();
	}

	private boolean isWifiConnected() {
		ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info.isConnected();
	}

	private boolean checkDescription() {
		boolean sure = false;
		// The trimmed text becomes the description. An empty one focuses the field and shows a
		// toast; otherwise the field is disabled so the text cannot change during the upload.
		description = descriptionInput.getText().toString().trim();
		if (TextUtils.isEmpty(description)) {
			descriptionInput.requestFocus();
			Toast.makeText(VideoShareActivity2.this,
					R.string.no_media_description, Toast.LENGTH_SHORT).show();
		} else {
			descriptionInput.setEnabled(false);
			sure = true;
		}
		return sure;
	}

	boolean networkOk = true;

	private boolean checkNetworkAllowed() {
		// Wi-Fi returns true at once. Mobile data alone shows a confirmation dialog and returns
		// false, and with neither connection a toast is shown and false is returned.
		networkOk = true;
		if (!isWifiConnected()) {
			if (isMobileConnected()) {
				networkOk = false; // the dialog's "yes" starts the upload
				AlertDialog.Builder ab = new AlertDialog.Builder(
						VideoShareActivity2.this);
				ab.setMessage(VideoShareActivity2.this.getResources().getString(
						R.string.video_use_mobile_new_message));
				ab.setTitle(VideoShareActivity2.this.getResources().getString(
						R.string.str_notice));
				ab.setPositiveButton(
						VideoShareActivity2.this.getResources().getString(
								R.string.str_yes),
						new MobileUploadConfirmListener(this));
				ab.setNegativeButton(
						VideoShareActivity2.this.getResources().getString(
								R.string.str_no), new MobileUploadCancelListener(this));
				ab.create().show();
			} else {
				networkOk = false;
				Toast.makeText(VideoShareActivity2.this,
						R.string.uploading_no_wifi, Toast.LENGTH_LONG).show();
			}
		}
		return networkOk;
	}

	final void processNotifyFailed() {
		// Unlike the upload and download failure paths, this also resets uploadState to -1.
		uploadState = -1;
		uploadInProgress = false;
		Toast.makeText(this, R.string.uploading_err, Toast.LENGTH_SHORT).show();
		if (PreDefineValues.debug) {
			Log.e("VideoShareActivity2", "processNotifyFailed ");
		}
		finishWithResult(5102);
		finish();
	}

	// verify whether the user want to cancel uploading
	private void confirmCancelUpload() {
		// With an upload running, it is paused before the dialog, which cannot be dismissed by
		// tapping outside, so the user must choose yes or no. Otherwise the activity leaves
		// straight away with code 5104.
		if (uploadState == 1) {
			CloudManager.getInstance().pauseUpload();
			String cancelTip = VideoShareActivity2.this.getResources()
					.getString(R.string.confirm_cancel_upload);
			AlertDialog.Builder ab = new AlertDialog.Builder(
					VideoShareActivity2.this);
			ab.setMessage(cancelTip);
			ab.setCancelable(false);
			ab.setTitle(VideoShareActivity2.this.getResources().getString(
					R.string.str_notice));
			ab.setPositiveButton(
					VideoShareActivity2.this.getResources().getString(
							R.string.str_yes), new CancelUploadConfirmListener(this));
			ab.setNegativeButton(
					VideoShareActivity2.this.getResources().getString(
							R.string.str_no), new CancelUploadDismissListener(this));
			ab.create().show();
		} else {
			if (fromClip) {

			} else {

			}
			finishWithResult(5104);

			finish();
		}
	}

	@Override
	public void onPlaybackUpdate(long progress) {
		// Player and upload callbacks are passed on as handler messages rather than updating views
		// here.
		sendPlaybackMessage(progress);
	}

	@Override
	public void onPreviewReady(long duration, int vw, int vh) {
		Log.e("VideoShareActivity2", "onVideoPlayerPreviewReady duration:"
				+ duration);
		videoDuration = duration;
		sendDuration(videoDuration);
	}

	@Override
	public void onUploadProgress(long totalProgress) {
		sendUploadProgress(totalProgress);
	}

	@Override
	public void onPreviewStart() {
		startPreview();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activityVideoShare_back:
			confirmCancelUpload();
			break;

		case R.id.activityVideoShare_textureView_preview:
			togglePlayback();
			break;

		case R.id.activityVideoShare_upload_share:
			startUploadFlow();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share2);
		if (savedInstanceState != null) {
			description = savedInstanceState.getString("des_video");
		}
		bindViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Only an upload marked as running is cancelled on the way out.
		if (uploadState == 1) {
			CloudManager.getInstance().cancelUpload();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.confirmCancelUpload();
			// The back key always goes through confirmCancelUpload; it is consumed while
			// uploadState is 1 or 0, and otherwise default handling runs as well.
			if (uploadState == 1 || uploadState == 0) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		Log.e("VideoShareActivity2", "onPostResume");
		// Re-registers the surface listener when the texture is not available, so
		// onSurfaceTextureAvailable restarts the preview once the surface comes back.
		if (!previewView.isAvailable()) {
			previewView.setSurfaceTextureListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		String des = descriptionInput.getText().toString().trim();
		// Only a non-empty description is saved, under des_video, which onCreate reads back.
		if (!TextUtils.isEmpty(des)) {
			outState.putString("des_video", des);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The preview thread stops whenever the screen is no longer visible and restarts through
		// the surface callbacks.
		this.stopPreview();
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		startPreview();
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Returning true lets the TextureView release the SurfaceTexture itself; a new one arrives
		// through onSurfaceTextureAvailable.
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {

	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}
}
