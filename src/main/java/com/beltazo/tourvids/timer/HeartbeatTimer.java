/*
 * Wraps a java.util.Timer as a lazily created singleton that runs one repeating heartbeat task and
 * keeps a listener. start cancels any pending task and schedules a new one built with this timer.
 * stop cancels both the task and the timer and clears the singleton, so the next getInstance
 * builds a fresh timer, because a cancelled Timer cannot schedule again.
 */
package com.beltazo.tourvids.timer;

import android.content.Context;

import com.beltazo.tourvids.VidgoApplication;

import java.util.Timer;
import java.util.TimerTask;

public class HeartbeatTimer extends Timer {
    private static HeartbeatTimer instance = null;
    private static Context context = VidgoApplication.getAppContext();
    private static final Object lock = new Object();
    /**
     * This field is static, so a single task slot is shared across successive timer instances.
     */
    private static TimerTask heartbeatTask;
    HeartbeatListener listener;

    private HeartbeatTimer() {
    }

    public static synchronized HeartbeatTimer getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new HeartbeatTimer();
                }
            }
        }
        return instance;
    }

    public void setListener(HeartbeatListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Cancelling the old task first keeps repeated start calls from leaving two heartbeats
        // running.
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
        }

        heartbeatTask = new HeartbeatTask(this);
        // Scheduling goes through the singleton, so once stop has cleared it nothing is scheduled.
        if (instance != null) {
            // fires immediately, then once a minute
            instance.schedule(heartbeatTask, 0, 60000L);
        }
    }

    public void stop() {
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
        // This uses the same lock as getInstance, so clearing the singleton cannot interleave with
        // its creation there.
        synchronized (lock) {
            if (instance != null) {
                instance.cancel();
                instance = null;
            }
        }
    }

    public interface HeartbeatListener {
        void onTick();
    }
}
