// Stand-in for the Tencent cloud upload SDK (com.tencent.upload): ObjectDeleteTask deletes an entry from the blob store.
package com.tencent.upload.task.impl;

import com.tencent.upload.Const;
import com.tencent.upload.task.CommandTask;

import org.json.JSONObject;

public class ObjectDeleteTask extends CommandTask {
    public interface IListener extends CommandTask.IListener {
    }

    public static class CmdTaskRsp {
    }

    public ObjectDeleteTask(Const.FileType fileType, String bucket, String path, int type, IListener listener) {
        super(fileType, bucket, path, "DELETE", null, listener);
    }

    @Override
    protected Object response(JSONObject reply) {
        return new CmdTaskRsp();
    }
}
