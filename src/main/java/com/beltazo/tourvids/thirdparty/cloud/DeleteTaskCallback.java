/*
 * Adapts the upload library's delete-task listener to a DeleteListener. Each result is posted to
 * the owner's handler, so the listener runs on that handler's thread instead of the library's
 * callback thread.
 */
package com.beltazo.tourvids.thirdparty.cloud;

import com.tencent.upload.task.impl.ObjectDeleteTask;

class DeleteTaskCallback implements ObjectDeleteTask.IListener {

    final VideoCloudDataLayer owner;
    final VideoCloudDataLayer.DeleteListener listener;
    final String path;

    DeleteTaskCallback(VideoCloudDataLayer owner, VideoCloudDataLayer.DeleteListener listener, String path) {
        this.owner = owner;
        this.listener = listener;
        this.path = path;
    }

    public void onDeleteResponse(ObjectDeleteTask.CmdTaskRsp rsp) {
        owner.handler.post(new DeleteSuccessRunnable(this));
    }


    @Override
    public void onFailure(int errorCode, String msg) {
        owner.handler.post(new DeleteFailureRunnable(this, errorCode, msg));
    }


    /**
     * The response is cast to the delete task's type; onDeleteResponse reports success without
     * reading it.
     */
    @Override
    public void onSuccess(Object rsp) {
        onDeleteResponse((ObjectDeleteTask.CmdTaskRsp) rsp);
    }
}
