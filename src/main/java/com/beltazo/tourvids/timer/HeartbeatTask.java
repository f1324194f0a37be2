/*
 * Timer task that, on each run, calls onTick on the owning HeartbeatTimer's current listener,
 * skipping the tick when none is set.
 */
package com.beltazo.tourvids.timer;

import java.util.TimerTask;

class HeartbeatTask extends TimerTask {
    final HeartbeatTimer owner;

    HeartbeatTask(HeartbeatTimer heartbeatTimer) {
        owner = heartbeatTimer;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.onTick();
        }
    }
}
