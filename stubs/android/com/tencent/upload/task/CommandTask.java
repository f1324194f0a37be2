// Stand-in for the Tencent cloud upload SDK (com.tencent.upload): CommandTask sends one stat/mkdir/delete request to the tourvids.server blob store.
package com.tencent.upload.task;

import com.tencent.upload.Const;

import org.json.JSONObject;

import java.net.HttpURLConnection;

public abstract class CommandTask implements Runnable {
    public interface IListener {
        void onSuccess(Object rsp);

        void onFailure(int errorCode, String errorMsg);
    }

    private final Const.FileType fileType;
    protected final String bucket;
    protected final String path;
    private final IListener listener;
    private final String method;
    private final String op;
    private String auth;

    protected CommandTask(Const.FileType fileType, String bucket, String path, String method, String op,
            IListener listener) {
        this.fileType = fileType;
        this.bucket = bucket;
        this.path = path;
        this.method = method;
        this.op = op;
        this.listener = listener;
    }

    public Const.FileType getFileType() {
        return fileType;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    /** builds the task's CmdTaskRsp from the server's reply */
    protected abstract Object response(JSONObject reply);

    @Override
    public void run() {
        HttpURLConnection c = null;
        try {
            // The request goes to the tourvids.server blob store, not to Tencent's cloud service
            // as in the Tencent SDK, so without that property every command fails with code -1.
            c = Cos.open(method, bucket, path, op, auth);
            int status = c.getResponseCode();
            JSONObject reply = Cos.body(c, status);
            if (status / 100 == 2) {
                listener.onSuccess(response(reply));
            } else {
                listener.onFailure(Cos.errorCode(status), Cos.errorMsg(status));
            }
        } catch (Exception e) {
            listener.onFailure(-1, String.valueOf(e.getMessage()));
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
