// Stand-in for the Tencent cloud upload SDK (com.tencent.upload): DirCreateTask creates a directory in the blob store.
package com.tencent.upload.task.impl;

import com.tencent.upload.Const;
import com.tencent.upload.task.CommandTask;

import org.json.JSONObject;

public class DirCreateTask extends CommandTask {
    public interface IListener extends CommandTask.IListener {
    }

    public static class CmdTaskRsp {
        public String accessUrl;
    }

    public DirCreateTask(Const.FileType fileType, String bucket, String path, String bizAttr, IListener listener) {
        super(fileType, bucket, path, "POST", "mkdir", listener);
    }

    @Override
    protected Object response(JSONObject reply) {
        CmdTaskRsp rsp = new CmdTaskRsp();
        rsp.accessUrl = reply.optString("url");
        return rsp;
    }
}
