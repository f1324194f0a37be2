/*
 * Adapts the library's directory-creation listener to a DirCreateListener. Each result is posted
 * to the owner's handler, so the listener runs on that handler's thread.
 */
package com.beltazo.tourvids.thirdparty.cloud;

import com.tencent.upload.task.impl.DirCreateTask;

class DirCreateTaskCallback implements DirCreateTask.IListener {

    final VideoCloudDataLayer owner;
    final VideoCloudDataLayer.DirCreateListener listener;
    final String path;

    DirCreateTaskCallback(VideoCloudDataLayer owner, VideoCloudDataLayer.DirCreateListener listener, String path) {
        this.owner = owner;
        this.listener = listener;
        this.path = path;
    }

    /**
     * The success runnable keeps the whole response, so the access URL is read only when it runs.
     */
    public void onCreateResponse(DirCreateTask.CmdTaskRsp rsp) {
        owner.handler.post(new DirCreateSuccessRunnable(this, rsp));
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        owner.handler.post(new DirCreateFailureRunnable(this, errorCode, msg));
    }

    @Override
    public void onSuccess(Object rsp) {
        onCreateResponse((DirCreateTask.CmdTaskRsp) rsp);
    }
}
