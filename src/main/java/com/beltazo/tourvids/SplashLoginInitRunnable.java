/*
 * Startup work for the splash screen: probes both servers, sets the global reachability flags,
 * initializes the session, and then either checks the login online or restores saved login flags
 * offline.
 */
package com.beltazo.tourvids;

import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.thirdparty.api.RequestUrls;

class SplashLoginInitRunnable implements Runnable {
    final SplashActivity activity;

    SplashLoginInitRunnable(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    public void run() {
        // Both probes always run one after the other, so the secondary flag is set even when the
        // primary answers.
        GlobalBean.primaryReachable = RequestUrls.checkPrimary();
        GlobalBean.secondaryReachable = RequestUrls.checkSecondary();
        GlobalBean.reachable = GlobalBean.primaryReachable || GlobalBean.secondaryReachable;
        // The session must be initialized before either login path below uses it.
        SessionManager lm = SessionManager.getInstance();
        lm.initialize();
        if (GlobalBean.reachable) {
            // The null argument means no listener is passed for the login check result.
            lm.checkLogin(null);
        } else {
            lm.restoreLoginFlags();
        }
    }
}
