/*
 * Handles the account refresh started by a GsonRequest for a rejected response and decides whether
 * to retry, deliver, or fall back to an anonymous login.
 */
package com.beltazo.tourvids.network;

import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.session.interfaces.AccountListener;

class SessionRecoveryCallback implements AccountListener {
    final Object response;
    final SessionManager sessionManager;
    final GsonRequest request;

    SessionRecoveryCallback(GsonRequest gsonRequest, SessionManager sessionManager, Object response) {
        request = gsonRequest;
        this.sessionManager = sessionManager;
        this.response = response;
    }

    @Override
    public void onResult(int result) {
        // 1 means refreshed: retry the re-signed request and make the next rejected response retry
        // as well.
        if (result == 1) {
            sessionManager.setRefreshing(true);
            request.retryRequest();
            GsonRequest.needRelogin = true;
            GsonRequest.refreshing = false;
        } else if (result == 1000) {
            request.listener.onResponse(response);
            GsonRequest.needRelogin = false;
            GsonRequest.refreshing = false;
        } else {
            // Any other result switches to an anonymous session and logs in again. The response is
            // delivered at once, and the shared flags stay set until ReloginFinishCallback runs.
            sessionManager.createAnonymousSession();
            sessionManager.checkLogin(new ReloginFinishCallback(this));
            request.listener.onResponse(response);
        }
    }
}
