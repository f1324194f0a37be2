/*
 * Adapts the library's stat-task listener to a StatListener. Results are posted to the owner's
 * handler, and onSuccess2 or onFailure2 then runs on that handler's thread with the path given at
 * construction.
 */
package com.beltazo.tourvids.thirdparty.cloud;

import com.tencent.upload.task.Dentry;
import com.tencent.upload.task.impl.ObjectStatTask;

class ObjectStatCallback implements ObjectStatTask.IListener {

    final VideoCloudDataLayer owner;
    final VideoCloudDataLayer.StatListener listener;
    final String path;

    ObjectStatCallback(VideoCloudDataLayer owner, VideoCloudDataLayer.StatListener listener, String path) {
        this.owner = owner;
        this.listener = listener;
        this.path = path;
    }

    /**
     * Only the inode is taken from the response and carried to StatSuccessRunnable.
     */
    public void onStatResponse(ObjectStatTask.CmdTaskRsp rsp) {
        final Dentry inode = rsp.inode;
        owner.handler.post(new StatSuccessRunnable(this, inode));
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        owner.handler.post(new StatFailureRunnable(this, errorCode, msg));
    }


    @Override
    public void onSuccess(Object rsp) {
        onStatResponse((ObjectStatTask.CmdTaskRsp) rsp);
    }
}
