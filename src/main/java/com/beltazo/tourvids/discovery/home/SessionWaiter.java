/*
 * Polls the session once a second until activity info exists and the home page is visible. It then
 * either triggers the fragment's ad check or, when the URL is empty, clears the info. It blocks
 * its thread while waiting and loops forever if those conditions never hold.
 */
package com.beltazo.tourvids.discovery.home;

import android.text.TextUtils;

import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.session.SessionManager;

class SessionWaiter implements Runnable {
    final MapFragment owner;

    SessionWaiter(MapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SessionManager.ActivityInfo aty;
        // 每秒检查一次，直到活动信息就绪
        for (; ; ) {
            try {
                // Interrupts are swallowed, so interrupting the thread does not end the loop.
                Thread.sleep(1000);
            } catch (Exception ignore) {
            }
            aty = SessionManager.getInstance().getActivityInfo();
            if (aty != null && GlobalBean.homePageVisible) {
                if (!TextUtils.isEmpty(aty.url)) {
                    owner.checkAd();
                } else {
                    // 链接为空，清除活动信息
                    SessionManager.getInstance().setActivityInfo((SessionManager.ActivityInfo) null);
                }
                // Stops after either branch, so each run acts at most once.
                break;
            }
        }
    }
}
