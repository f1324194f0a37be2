// Stand-in for the Tencent cloud upload SDK (com.tencent.upload): ObjectStatTask asks the blob store for an entry's size and URL (-166 when not found).
package com.tencent.upload.task.impl;

import com.tencent.upload.Const;
import com.tencent.upload.task.CommandTask;
import com.tencent.upload.task.Dentry;

import org.json.JSONObject;

public class ObjectStatTask extends CommandTask {
    public interface IListener extends CommandTask.IListener {
    }

    public static class CmdTaskRsp {
        public Dentry inode;
    }

    private final int type;

    public ObjectStatTask(Const.FileType fileType, String bucket, String path, int type, IListener listener) {
        super(fileType, bucket, path, "GET", "stat", listener);
        this.type = type;
    }

    @Override
    protected Object response(JSONObject reply) {
        CmdTaskRsp rsp = new CmdTaskRsp();
        rsp.inode = new Dentry(type);
        rsp.inode.setPath(path);
        rsp.inode.setName(path.substring(path.lastIndexOf('/', path.length() - 2) + 1));
        rsp.inode.setAccessUrl(reply.optString("url"));
        rsp.inode.fileSize = reply.optLong("size");
        return rsp;
    }
}
