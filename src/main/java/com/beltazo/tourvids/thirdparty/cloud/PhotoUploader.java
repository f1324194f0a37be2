/*
 * Uploads one photo per call. It builds a PhotoUploadTask, sets its bucket and auth from the
 * CloudManager singleton, and submits it through CloudManager.upload, which routes Photo tasks to
 * the photo upload manager.
 */
package com.beltazo.tourvids.thirdparty.cloud;

import android.os.Handler;
import android.os.Looper;

import com.tencent.upload.Const;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.UploadTask;
import com.tencent.upload.task.impl.PhotoUploadTask;

public class PhotoUploader {

	private Const.FileType fileType = Const.FileType.Photo;
	private boolean enabled = false;
	private UploadTask currentTask = null;
	private Handler handler = new Handler(Looper.getMainLooper());

	private String getBucketName() {
		return CloudManager.getInstance().getBucketName(fileType);
	}

	public void uploadPhoto(String photoPath,
			IUploadTaskListener uploadTaskListener) {
		PhotoUploadTask task = new PhotoUploadTask(photoPath,
				uploadTaskListener);
		task.setBucket(getBucketName());
		// If reading the auth throws, the listener, when given, gets onUploadFailed(-1, message)
		// and nothing is submitted.
		try {
			task.setAuth(CloudManager.getInstance()
					.getServerHost(fileType));
		} catch (Exception e) {
			if (uploadTaskListener != null) {
				uploadTaskListener
						.onUploadFailed(-1, e.getMessage());
			}
			return;
		}
		CloudManager.getInstance().upload(task);
	}
}
