/*
 * Singleton front end for cloud uploads: init builds separate upload managers for videos and
 * photos, plus a video data layer and a photo uploader, and later calls route work to them. A
 * video upload is a chain of asynchronous callbacks. It stats the user's directory, creates it if
 * needed, stats the target file, and uploads it, first deleting a remote copy of another size.
 * pendingDentry holds the running upload's target for those callbacks and for cancelUpload.
 */
package com.beltazo.tourvids.thirdparty.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.beltazo.tourvids.VidgoApplication;
import com.beltazo.tourvids.callback.Listener;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.thirdparty.api.RequestUrls;
import com.beltazo.tourvids.thirdparty.api.ThirdPartyKeys;
import com.beltazo.tourvids.util.Logger;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.CommandTask;
import com.tencent.upload.task.Dentry;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.UploadTask;
import com.tencent.upload.task.VideoAttr;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CloudManager {

	private static final byte[] instanceLock = new byte[0];
	private static CloudManager instance = null;


	private UploadManager videoUploadManager;
	private UploadManager photoUploadManager;
	private List<VideoServer> videoServers = new ArrayList();

	VideoCloudDataLayer dataLayer;
	private PhotoUploader photoUploader;
	private int fileTypeCode = 1;
	private boolean enabled = false;

	private String sessionToken = "";

	private CloudManager() {
	}

	/**
	 * 返回实例
	 */
	public static CloudManager getInstance() {
		// The null test is repeated inside the lock so that two threads that both saw null before
		// locking still create just one instance.
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					instance = new CloudManager();
				}
			}
		}
		return instance;
	}


	/**
	 * Photo and Video each map to a fixed bucket name, and any other type gives an empty string.
	 * PhotoUploader sets its task bucket from this.
	 */
	public String getBucketName(Const.FileType type) {
		String ret = "";
		switch (type) {
		case Photo:
			ret = "vidgo";
			break;
		case Video:
			ret = "tourvids";
			break;
		default:
			break;
		}
		return ret;
	}

	public String getSignature(String path) throws Exception {
		return signPath(0L, path);
	}

	private String signPath(long expired, String path) throws Exception{
		return "";
	}

	/**
	 * Must run before any upload, pause, resume or task call, since those dereference the
	 * managers, data layer and photo uploader created here; calling it again replaces all four.
	 */
	public void init() {
		Context context = VidgoApplication.getContext();
		videoUploadManager = new UploadManager(context,
				"YOUR_APP_ID", Const.FileType.Video, null);
		dataLayer = new VideoCloudDataLayer();

		photoUploadManager = new UploadManager(context,
				"YOUR_APP_ID", Const.FileType.Photo, null);
		photoUploader = new PhotoUploader();
	}

	/**
	 * Returns false without touching the data layer when no upload is running; otherwise it
	 * returns the data layer's own result. resumeUpload follows the same rule.
	 */
	public boolean pauseUpload() {
		boolean ret = false;
		if (dataLayer.isUploading()) {
			ret = dataLayer.pauseUpload();
		}
		return ret;
	}

	public boolean resumeUpload() {
		boolean ret = false;
		if (dataLayer.isUploading()) {
			ret = dataLayer.resumeUpload();
		}
		return ret;
	}

	/**
	 * Besides stopping the running upload, it deletes the remote object at pendingDentry; when
	 * nothing is uploading it does nothing at all.
	 */
	public void cancelUpload() {
		if (dataLayer.isUploading()) {
			dataLayer.cancelUpload();
			deletePendingDentry();
		}
	}

	public void uploadPhoto(String path, IUploadTaskListener uploadTaskListener) {
		if (!TextUtils.isEmpty(path)) {
			photoUploader.uploadPhoto(path, uploadTaskListener);
		}
	}

	/**
	 * The target is the user directory plus the file name, e.g. /42/trip.mp4 for user id 42. The
	 * object is statted first, and FileSizeCheckCallback picks between uploading at once and first
	 * deleting a copy of another size.
	 */
	public void uploadVideo(File file,
			final VideoCloudDataLayer.UploadListener listener) {
		VideoAttr videoAttr = new VideoAttr();
		String path = file.getAbsolutePath();
		String uploadPath = getUploadPath() + file.getName();
		String name = file.getName();
		String encodedName = RequestUrls.urlEncodeQuietly(name);
		videoAttr.isCheck = false;
		videoAttr.title = encodedName;
		videoAttr.desc = "examplecorp-" + encodedName;

		// 类型3：视频
		pendingDentry = new Dentry(3);
		pendingDentry.setPath(uploadPath);
		pendingDentry.setName(encodedName);

		Logger.log("CloudManager", "11111 ing " + file.getAbsolutePath());

		dataLayer.statFile(pendingDentry, new FileSizeCheckCallback(this, file, path, videoAttr, listener));
	}

	/**
	 * Shared with FileSizeCheckCallback and DeleteThenUploadCallback. uploadVideo sets it, so a
	 * second upload begun before the first ends replaces it, and deletePendingDentry clears it.
	 */
	Dentry pendingDentry;

    private void uploadWithDentry(File file, Dentry dentry, final VideoCloudDataLayer.UploadListener listener) {
        statAndUpload(file, dentry, listener);
    }

    /**
     * Stats the user's directory. StatUploadCallback moves on to uploadVideo if the directory
     * exists, reports error code -1 to the listener, and calls ensureDirAndUpload for any other
     * failure.
     */
    private void statAndUpload(File file, Dentry dentry, final VideoCloudDataLayer.UploadListener listener) {
        dataLayer.statFile(dentry, new StatUploadCallback(this, file, listener, dentry));
    }

	void ensureDirAndUpload(final File file, Dentry dentry, final VideoCloudDataLayer.UploadListener listener) {
		dataLayer.createDirectory(dentry, new DirCreateCallback(this, file, listener));
	}

	// confirms with the cloud that an uploaded file stands there: 1, or the cloud's error code
	public void notifyUploaded(Dentry dentry, final Listener listener) {
		dataLayer.statFile(dentry, new VideoCloudDataLayer.StatListener() {
			public void onSuccess2(String path, Dentry inode) { listener.onResult(1); }
			public void onFailure2(String path, int errorCode, String errorMsg) { listener.onResult(errorCode); }
		});
	}

	private String getUploadPath() {
		return "/" + SessionManager.getInstance().getAccount().getUserId() + "/";
	}

	/**
	 * Clearing the reference right after issuing the delete keeps a repeated call from issuing a
	 * second delete; DeleteLogCallback only logs the outcome.
	 */
	private void deletePendingDentry() {
		if (pendingDentry != null) {
			dataLayer.deleteFile(pendingDentry, new DeleteLogCallback(this));
			pendingDentry = null;
		}
	}


	/**
	 * Returns the key string for Photo or Video, which PhotoUploader passes as its task's auth;
	 * any other type gives an empty string.
	 */
	public String getServerHost(Const.FileType fileType) throws Exception {
		String ret = "";
		switch (fileType) {
		case Photo:
			ret = ThirdPartyKeys.packageName; // photo-cloud (WXYT) sign
			break;
		case Video:
			ret = ThirdPartyKeys.scopeList; // video-cloud (MVS) sign
			break;
		default:
			break;
		}
		return ret;
	}

    /**
     * Each constant carries a fixed index from 0 to 3, returned by getIndex.
     */
    public enum Status {
        LOCAL(0),
        UPLOAD(1),
        SHARE(2),
        DELETE(3);

        private int mIndex = 0;
        Status(int index) {
            this.mIndex = index;
        }

        public int getIndex() {
            return mIndex;
        }
    };


	/**
	 * Entry point of the video upload chain; a null or missing file returns without calling the
	 * listener. The directory dentry built here is what the first stat checks.
	 */
	public void uploadFile(File file, final VideoCloudDataLayer.UploadListener listener) {
		if (file == null || !file.exists()) {
			return;
		}

		String uploadPath = getUploadPath();
        Dentry dentry = new Dentry(0); // 参数0：类型为目录
        dentry.setPath(uploadPath);
        dentry.setAttribute("");
        uploadWithDentry(file, dentry, listener);
	}

	/**
	 * File and Photo tasks go to the photo manager and Video tasks to the video manager; a null
	 * task or any other type returns false. The four methods below route the same way.
	 */
	public boolean pauseTask(UploadTask uploadTask) {
		boolean ret = false;
		if (uploadTask != null) {
			switch (uploadTask.getFileType()) {
			case File:
			case Photo:
				ret = photoUploadManager.pause(uploadTask.getTaskId());
				break;
			case Video:
				ret = videoUploadManager.pause(uploadTask.getTaskId());
				break;
			default:
				break;
			}
		}
		return ret;
	}

	public boolean resumeTask(UploadTask uploadTask) {
		boolean ret = false;
		if (uploadTask != null) {
			switch (uploadTask.getFileType()) {
			case File:
			case Photo:
				ret = photoUploadManager.resume(uploadTask.getTaskId());
				break;
			case Video:
				ret = videoUploadManager.resume(uploadTask.getTaskId());
				break;
			default:
				break;
			}
		}
		return ret;
	}

	public boolean cancelTask(UploadTask uploadTask) {
		boolean ret = false;
		if (uploadTask != null) {
			switch (uploadTask.getFileType()) {
			case File:
			case Photo:
				ret = photoUploadManager.cancel(uploadTask.getTaskId());
				break;
			case Video:
				ret = videoUploadManager.cancel(uploadTask.getTaskId());
				break;
			default:
				break;
			}
		}
		return ret;
	}

	public boolean sendCommand(CommandTask commandTask) {
		boolean ret = false;
		if (commandTask != null) {
			switch (commandTask.getFileType()) {
			case File:
			case Photo:
				ret = photoUploadManager.sendCommand(commandTask);
				break;
			case Video:
				ret = videoUploadManager.sendCommand(commandTask);
				break;
			default:
				break;
			}
		}
		return ret;
	}

	public boolean upload(UploadTask uploadTask) {
		boolean ret = false;
		if (uploadTask != null) {
			switch (uploadTask.getFileType()) {
			case File:
			case Photo:
				ret = photoUploadManager.upload(uploadTask);
				break;
			case Video:
				ret = videoUploadManager.upload(uploadTask);
				break;
			default:
				break;
			}
		}
		return ret;
	}
}
