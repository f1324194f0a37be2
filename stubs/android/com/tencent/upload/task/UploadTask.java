// Stand-in for the Tencent cloud upload SDK (com.tencent.upload): UploadTask streams a local file with HTTP PUT to the tourvids.server blob store, with progress, pause, resume and cancel.
package com.tencent.upload.task;

import com.tencent.upload.Const;
import com.tencent.upload.task.data.FileInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class UploadTask implements ITask, Runnable {
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final int taskId = nextId.getAndIncrement();
    private final Const.FileType fileType;
    protected String bucket;
    private final String srcPath;
    protected final String destPath;
    private final IUploadTaskListener listener;
    private String auth;
    private boolean paused;
    private volatile boolean cancelled;
    private volatile boolean finished;

    protected UploadTask(Const.FileType fileType, String bucket, String srcPath, String destPath,
            IUploadTaskListener listener) {
        this.fileType = fileType;
        this.bucket = bucket;
        this.srcPath = srcPath;
        this.destPath = destPath;
        this.listener = listener;
    }

    public int getTaskId() {
        return taskId;
    }

    public Const.FileType getFileType() {
        return fileType;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public synchronized boolean pause() {
        if (finished || cancelled || paused) {
            return false;
        }
        paused = true;
        state(TaskState.PAUSE);
        return true;
    }

    public synchronized boolean resume() {
        if (finished || cancelled || !paused) {
            return false;
        }
        paused = false;
        notifyAll();
        state(TaskState.SENDING);
        return true;
    }

    public synchronized boolean cancel() {
        if (finished || cancelled) {
            return false;
        }
        cancelled = true;
        notifyAll();
        state(TaskState.CANCEL);
        return true;
    }

    @Override
    public void run() {
        HttpURLConnection c = null;
        try {
            File file = new File(srcPath);
            long total = file.length();
            // The whole file goes in a single PUT to the tourvids.server blob store rather than to
            // Tencent's cloud service, so a missing tourvids.server fails the upload with code -1.
            c = Cos.open("PUT", bucket, destPath, null, auth);
            c.setDoOutput(true);
            c.setFixedLengthStreamingMode(total);
            state(TaskState.SENDING);
            InputStream in = new FileInputStream(file);
            try {
                OutputStream out = c.getOutputStream();
                byte[] buf = new byte[64 * 1024];
                long sent = 0;
                long lastPercent = -1;
                int n;
                while ((n = in.read(buf)) > 0) {
                    synchronized (this) {
                        while (paused && !cancelled) {
                            wait();
                        }
                    }
                    if (cancelled) {
                        return;
                    }
                    out.write(buf, 0, n);
                    sent += n;
                    if (sent * 100 / total != lastPercent) {
                        lastPercent = sent * 100 / total;
                        progress(total, sent);
                    }
                }
                out.close();
            } finally {
                in.close();
            }
            int status = c.getResponseCode();
            JSONObject reply = Cos.body(c, status);
            if (status / 100 == 2) {
                FileInfo info = new FileInfo();
                info.url = reply.optString("url");
                succeed(info);
            } else {
                fail(Cos.errorCode(status), Cos.errorMsg(status));
            }
        } catch (Exception e) {
            fail(-1, String.valueOf(e.getMessage()));
        } finally {
            finished = true;
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private void state(final TaskState state) {
        if (listener != null) {
            Cos.post(new Runnable() {
                public void run() {
                    listener.onUploadStateChange(state);
                }
            });
        }
    }

    private void progress(final long total, final long sent) {
        if (listener != null && !cancelled) {
            Cos.post(new Runnable() {
                public void run() {
                    listener.onUploadProgress(total, sent);
                }
            });
        }
    }

    private void succeed(final FileInfo info) {
        if (listener != null && !cancelled) {
            Cos.post(new Runnable() {
                public void run() {
                    listener.onUploadStateChange(TaskState.SUCCEED);
                    listener.onUploadSucceed(info);
                }
            });
        }
    }

    private void fail(final int code, final String msg) {
        if (listener != null && !cancelled) {
            Cos.post(new Runnable() {
                public void run() {
                    listener.onUploadStateChange(TaskState.FAILED);
                    listener.onUploadFailed(code, msg);
                }
            });
        }
    }
}
