/*
 * Passes the created directory's path and the access URL from the library's response to the
 * listener held by its DirCreateTaskCallback.
 */
package com.beltazo.tourvids.thirdparty.cloud;

import com.tencent.upload.task.impl.DirCreateTask;

class DirCreateSuccessRunnable implements Runnable {

    final DirCreateTaskCallback parent;
    final DirCreateTask.CmdTaskRsp rsp;

    DirCreateSuccessRunnable(DirCreateTaskCallback parent, DirCreateTask.CmdTaskRsp rsp) {
        this.parent = parent;
        this.rsp = rsp;
    }

    @Override
    public void run() {
        parent.listener.onSuccess(parent.path, rsp.accessUrl);
    }
}
