/*
 * Runnable bound to a bridge that shows the activity's share dialog, but only while the current
 * session is anonymous.
 */
package com.beltazo.tourvids.discovery.activity;

import com.beltazo.tourvids.session.SessionManager;

class WebAtyLoginRunnable implements Runnable {
    final WebAtyActivity.JsBridge bridge;

    WebAtyLoginRunnable(WebAtyActivity.JsBridge jsBridge) {
        this.bridge = jsBridge;
    }

    @Override
    public void run() {
        if (SessionManager.getInstance().isAnonymous()) {
            this.bridge.activity.showShareDialog();
        }
    }
}
