// Stand-in for the Tencent cloud upload SDK (com.tencent.upload): UploadManager runs upload and command tasks on worker threads against the tourvids.server blob store.
package com.tencent.upload;

import android.content.Context;

import com.tencent.upload.task.CommandTask;
import com.tencent.upload.task.UploadTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UploadManager {
    private final Map<Integer, UploadTask> tasks = new ConcurrentHashMap<Integer, UploadTask>();

    /**
     * This stub ignores all four arguments and keeps tasks only in memory, while the SDK uses the
     * app id to address its cloud service.
     */
    public UploadManager(Context context, String appId, Const.FileType fileType, String persistenceId) {
    }

    public boolean upload(UploadTask task) {
        if (task == null || tasks.containsKey(task.getTaskId())) {
            return false;
        }
        tasks.put(task.getTaskId(), task);
        new Thread(task, "upload-" + task.getTaskId()).start();
        return true;
    }

    public boolean sendCommand(CommandTask task) {
        if (task == null) {
            return false;
        }
        new Thread(task, "upload-cmd").start();
        return true;
    }

    public boolean pause(int taskId) {
        UploadTask task = tasks.get(taskId);
        return task != null && task.pause();
    }

    public boolean resume(int taskId) {
        UploadTask task = tasks.get(taskId);
        return task != null && task.resume();
    }

    public boolean cancel(int taskId) {
        UploadTask task = tasks.get(taskId);
        return task != null && task.cancel();
    }
}
