/*
 * Timer tick for RegisterActivity that decrements its countdown and then posts message 1, so the
 * handler updates the display on its own thread.
 */
package com.beltazo.tourvids.map.activity;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final RegisterActivity activity;

    CountdownTask(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }

    public void run() {
        this.activity.countdownSeconds--;
        this.activity.handler.sendEmptyMessage(1);
    }
}
