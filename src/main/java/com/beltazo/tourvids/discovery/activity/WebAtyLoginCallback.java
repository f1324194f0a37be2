/*
 * Account listener that completes a page's login request: on success it forwards the stored
 * message to the page's callback, otherwise it shows a short error toast.
 */
package com.beltazo.tourvids.discovery.activity;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.session.interfaces.AccountListener;
import com.beltazo.tourvids.util.ToastHelper;

class WebAtyLoginCallback implements AccountListener {
    final PostMessageListener listener;
    final SessionManager sessionManager;
    final Object message;

    WebAtyLoginCallback(PostMessageListener postMessageListener, SessionManager sessionManager, Object obj) {
        this.listener = postMessageListener;
        this.sessionManager = sessionManager;
        this.message = obj;
    }

    @Override
    public void onLoginResult(int i) {
        // A result of 1 counts as logged in; the session is marked refreshing before the page is
        // sent the message under the listener's callback name.
        if (i == 1) {
            this.sessionManager.setRefreshing(true);
            this.listener.bridge.activity.sendMessageToPage(this.listener.callbackName, this.message.toString());
            return;
        }
        ToastHelper.showShortToastById(this.listener.bridge.activity, R.string.error_happen);
    }
}
