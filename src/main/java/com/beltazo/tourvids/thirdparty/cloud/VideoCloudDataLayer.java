/*
 * Wraps the cloud upload SDK for video-type storage: delete, directory creation, stat and upload
 * each check the Dentry type, build an SDK task for the bucket that CloudManager gives for the
 * video file type, attach authorization and pass the task to the CloudManager singleton. Results
 * come back through callback objects that receive this layer, the path and the caller's listener.
 * If authorization throws, the error is posted to the main thread and the method returns false.
 * Uploads also record the uploading flag and the last started task, which pause, resume and cancel
 * act on.
 */
package com.beltazo.tourvids.thirdparty.cloud;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.upload.Const;
import com.tencent.upload.task.Dentry;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.UploadTask;
import com.tencent.upload.task.VideoAttr;
import com.tencent.upload.task.impl.DirCreateTask;
import com.tencent.upload.task.impl.FileUploadTask;
import com.tencent.upload.task.impl.ObjectDeleteTask;
import com.tencent.upload.task.impl.ObjectStatTask;
import com.tencent.upload.task.impl.VideoUploadTask;

public class VideoCloudDataLayer {
	/**
	 * Fixed to Video, so it picks both the bucket name and the server host used for authorization.
	 */
	private Const.FileType fileType = Const.FileType.Video;
	/**
	 * Bound to the main looper, so authorization errors reach listeners on the UI thread whatever
	 * thread called the method.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Set true when an upload starts and reset to false when authorization or submission fails.
	 */
	public boolean uploading;
	/**
	 * The last task that uploadFile submitted successfully; it stays null until then and each new
	 * upload replaces it.
	 */
	public UploadTask uploadTask;

	private String getBucketName() {
		return CloudManager.getInstance().getBucketName(fileType);
	}

	private Const.FileType getFileType() {
		return fileType;
	}

	/**
	 * 是否上传中
	 */
	public boolean isUploading() {
		return uploading;
	}

	/**
	 * 删除文件
	 * @param dentry
	 *            文件对象
	 * @param listener
	 *            删除任务监听
	 * @return boolean
	 */
	public boolean deleteFile(Dentry dentry,
							  final DeleteListener listener) {
		boolean ret = false;
		// Only type -1 is rejected; any other type goes to the delete task unchanged.
		if (dentry != null && dentry.type != -1) {
			final String path = dentry.path;
			ObjectDeleteTask deleteTask = new ObjectDeleteTask(getFileType(),
					getBucketName(), path, dentry.type, new DeleteTaskCallback(
							this, listener, path));
			// Unlike the other operations, delete authorizes with a signature built for this path.
			try {
				deleteTask.setAuth(CloudManager.getInstance().getSignature(
						path));
			} catch (Exception e) {
                handler.post(new DeleteExceptionRunnable(this, listener, path, e));
                return false;
			}
			CloudManager.getInstance().sendCommand(deleteTask);
			// true means the task was handed over, not that the delete succeeded, because the
			// result of sendCommand is not used here.
			ret = true;
		}
		return ret;
	}

	// 只为目录类型创建
	public boolean createDirectory(Dentry dentry,
					 final DirCreateListener listener) {
		boolean ret = false;
		// Only types other than -1, 1, 2 and 3 pass, e.g. 0; a file (1) or video (3) dentry
		// returns false with no callback.
		if (dentry != null && dentry.type != -1
				&& dentry.type != 1
				&& dentry.type != 3
				&& dentry.type != 2) {
			final String path = dentry.path;
			DirCreateTask dirCreateTask = new DirCreateTask(getFileType(),
					getBucketName(), path, dentry.attribute,
					new DirCreateTaskCallback(this, listener, path));
            try {
                dirCreateTask.setAuth(CloudManager.getInstance().getServerHost(fileType));
            } catch (Exception e) {
                handler.post(new DirCreateExceptionRunnable(this, listener, path, e));
                return false;
            }
            // The outcome arrives later through DirCreateTaskCallback; this is only the result of
            // submitting the task.
            ret = CloudManager.getInstance().sendCommand(dirCreateTask);
		}
		return ret;
	}

	public boolean statFile(Dentry dentry, final StatListener listener) {
		boolean ret = false;
		if (dentry != null && dentry.type != -1) {
			final String path = dentry.path;
			ObjectStatTask objectStatTask = new ObjectStatTask(getFileType(),
					getBucketName(), path, dentry.type, new ObjectStatCallback(
							this, listener, path));
            try {
                objectStatTask.setAuth(CloudManager.getInstance()
                        .getServerHost(fileType));
            } catch (Exception e) {
                handler.post(new StatExceptionRunnable(this, listener, path, e));
                return false;
            }
            ret = CloudManager.getInstance().sendCommand(objectStatTask);
		}
		return ret;
	}

	// 类型1为普通文件，类型3为视频
	public boolean uploadFile(String path, Dentry dentry, Object attribute,
							  final UploadListener listener) {
		boolean ret = false;
		// Types -1, 0 and 2 return false with no callback; 1 and 3 each pick a task type below.
		if (dentry != null && dentry.type != -1
				&& dentry.type != 0
				&& dentry.type != 2) {
			// Raised before any task exists, so every failing return after this point clears it
			// again.
			uploading = true;
			final String cloudPath = dentry.path;
			final String tip = dentry.attribute;
			UploadCallback listener2 = new UploadCallback(this, cloudPath, dentry, tip, listener);
            UploadTask uploadTask = null;
			if (dentry.type == 1) {
				uploadTask = new FileUploadTask(getBucketName(), path,
						cloudPath, tip, listener2);
			} else if (dentry.type == 3) {
				// For video uploads the caller must pass a VideoAttr as the attribute, or this
				// cast throws ClassCastException.
				VideoAttr videoAttr = (VideoAttr) attribute;
				uploadTask = new VideoUploadTask(getBucketName(), path,
						cloudPath, tip, videoAttr, listener2);
			}
			if (uploadTask != null) {
                int taskId = uploadTask.getTaskId();
                try {
                    uploadTask.setAuth(CloudManager.getInstance()
                            .getServerHost(fileType));
                } catch (Exception e) {
                    handler.post(new UploadExceptionRunnable(this, listener, e));
                    uploading = false;
                    return false;
                }
				// If the manager refuses the task, uploadTask keeps the previous upload and the
				// flag is cleared.
				if (!CloudManager.getInstance().upload(uploadTask)) {
					uploading = false;
					return false;
				}
				Log.i("VideoCloudDataLayer", "begin upload taskId " + taskId + " " + path
                        + " to " + cloudPath);
                // Stored only after submission succeeds, and pause, resume and cancel rely on it.
                this.uploadTask = uploadTask;
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * 暂停上传任务
	 */
	public boolean pauseUpload() {
		// Needs a prior successful uploadFile; otherwise uploadTask is null and this line throws
		// NullPointerException.
		Log.i("VideoCloudDataLayer", "pauseUploadTask upload task " + uploadTask.getTaskId());
		boolean ret = CloudManager.getInstance().pauseTask(uploadTask);
		return ret;
	}

	/**
	 * 继续上传任务
	 */
	public boolean resumeUpload() {
		Log.i("VideoCloudDataLayer", "resumeUploadTask upload task " + uploadTask.getTaskId());
		boolean ret = CloudManager.getInstance().resumeTask(uploadTask);
		return ret;
	}

	/**
	 * 取消任务
	 */
	public boolean cancelUpload() {
		Log.i("VideoCloudDataLayer", "cancelUploadTask upload task " + uploadTask.getTaskId());
		boolean ret = CloudManager.getInstance().cancelTask(uploadTask);
		return ret;
	}

	/**
	 * 删除监听
	 */
	public static interface DeleteListener {
		void onSuccess(String path);
		void onFailure(String path, int errorCode, String errorMsg);
	}

	/**
	 * 创建监听
	 *
	 */
	public static interface DirCreateListener {
		void onSuccess(String path, String accessUrl);

		void onFailure(String path, int errorCode, String errorMsg);
	}

	/**
	 * 文件状态监听
	 *
	 */
	public static interface StatListener {
		public void onSuccess2(String path, Dentry dentry);

		public void onFailure2(String path, int errorCode, String errorMsg);
	}

	/**
	 * 上传监听
	 *
	 */
	public static interface UploadListener {
		public void onSuccess(Dentry dentry);

		public void onProgress(long totalSize, long sendSize);

		public void onError(int errorCode, String errorMsg);

		public void onStateChanged(ITask.TaskState state);
	}
}
