/*
 * Hands the statted Dentry to the listener of its ObjectStatCallback through onSuccess2, together
 * with that callback's path.
 */
package com.beltazo.tourvids.thirdparty.cloud;

import com.tencent.upload.task.Dentry;

class StatSuccessRunnable implements Runnable {

    final ObjectStatCallback callback;
    final Dentry inode;

    StatSuccessRunnable(ObjectStatCallback callback, Dentry dentry) {
        this.callback = callback;
        this.inode = dentry;
    }

    @Override
    public void run() {
        callback.listener.onSuccess2(callback.path, inode);
    }
}
