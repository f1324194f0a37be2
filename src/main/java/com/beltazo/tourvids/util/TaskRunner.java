/*
 * Connects upload screens to the network. execute() is a plain GET through HttpRequest. upload()
 * writes a thumbnail to the cache and uploads it through CloudManager, reporting the resulting URL
 * through the same callback type. isTokenExpired() checks the session's expiry time.
 */
package com.beltazo.tourvids.util;

import android.graphics.Bitmap;

import com.beltazo.tourvids.VidgoApplication;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.thirdparty.cloud.CloudManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;

import java.io.File;

/**
 * 旧上传界面的后台请求: 后端请求经 HttpRequest, 缩略图经云存储上传 (回调得到其地址).
 */
public class TaskRunner {

    public static void execute(HttpRequest.HttpResultCallback callback, String url) {
        HttpRequest.get(callback, url);
    }

    public static void upload(final HttpRequest.HttpResultCallback callback, String cloudPath, Bitmap thumbnail,
                              int serverId, String ext, String sign) {
        // For example, serverId 42 and ext jpg give <cacheDir>/42.jpg.
        File file = BitmapUtil.saveBitmap(thumbnail, VidgoApplication.getAppContext().getCacheDir()
                + File.separator + serverId + "." + ext);
        // A failed save calls onFailure synchronously on the caller's thread, unlike HttpRequest,
        // which posts its result to the main thread.
        if (file == null) {
            callback.onFailure(new Exception("thumbnail not saved " + cloudPath));
            return;
        }
        CloudManager.getInstance().uploadPhoto(file.getAbsolutePath(), new IUploadTaskListener() {
            @Override
            public void onUploadSucceed(FileInfo result) {
                callback.onSuccess(result.url);
            }

            @Override
            public void onUploadFailed(int errorCode, String errorMsg) {
                callback.onFailure(new Exception(errorCode + " " + errorMsg));
            }

            @Override
            public void onUploadProgress(long totalSize, long sendSize) {
            }

            @Override
            public void onUploadStateChange(ITask.TaskState state) {
            }
        });
    }

    /** 登录凭证是否过期 (expired_time 为毫秒时间戳) */
    public static boolean isTokenExpired() {
        try {
            // Any failure counts as expired: a missing account, or a null or non-numeric expiry.
            // For example, "abc" makes parseLong throw, and the method returns true.
            return Long.parseLong(SessionManager.getInstance().getAccount().getExpiredTime()) < System.currentTimeMillis();
        } catch (Exception e) {
            return true;
        }
    }
}
