/*
 * Handles the login result for a GsonRequest whose response was rejected while the session was
 * anonymous. On result 1 it marks SessionManager refreshing and retries a re-signed copy of the
 * request. Otherwise it passes the original response to the listener.
 */
package com.beltazo.tourvids.network;

import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.session.interfaces.BindListener;

class RetryAfterLoginCallback implements BindListener {
    final Object response;
    final SessionManager sessionManager;
    final GsonRequest request;

    RetryAfterLoginCallback(GsonRequest gsonRequest, SessionManager sessionManager, Object response) {
        request = gsonRequest;
        this.sessionManager = sessionManager;
        this.response = response;
    }

    @Override
    public void onResult(int result) {
        if (result == 1) {
            sessionManager.setRefreshing(true);
            request.retryRequest();
        } else {
            request.listener.onResponse(response);
        }
        // Recovery ends here: needRelogin follows a successful login, and clearing refreshing lets
        // deliverResponse act again.
        GsonRequest.needRelogin = result == 1 ? true : false;
        GsonRequest.refreshing = false;
    }
}
