/*
 * Completes a fallback login started by SessionRecoveryCallback and records the outcome in
 * GsonRequest's shared flags for later rejected responses.
 */
package com.beltazo.tourvids.network;

import com.beltazo.tourvids.session.interfaces.BindListener;

class ReloginFinishCallback implements BindListener  {
    final SessionRecoveryCallback recoveryCallback;

    ReloginFinishCallback(SessionRecoveryCallback recoveryCallback) {
        this.recoveryCallback = recoveryCallback;
    }

    @Override
    public void onResult(int result) {
        if (result == 1) {
            recoveryCallback.sessionManager.setRefreshing(true);
        }
        // A result of 1 makes the next rejected response retry; any result clears refreshing, so
        // the next one without needRelogin starts a new recovery.
        GsonRequest.needRelogin = result == 1 ? true : false;
        GsonRequest.refreshing = false;
    }
}
