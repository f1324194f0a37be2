package com.beltazo.tourvids;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.server.AppRunner;
import com.beltazo.tourvids.server.BackendServer;
import com.beltazo.tourvids.session.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** Base of the job tests: the app under Robolectric, talking to the backend replacement. */
@RunWith(AppRunner.class)
@Config(shadows = ShadowTintResources.class)
public abstract class AppTest {
    protected static final BackendServer server = AppRunner.backend();

    /** Each test is a new start of the app: no session, listener on it or setting is left from an earlier test. */
    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(SessionManager.class, "instance", null);
        GlobalBean.setNetworkState(true, false);
        GlobalBean.setWifiAutoPlay(false);
        GlobalBean.allowMobilePlay = false;
        GlobalBean.uploadConfirmed = false;
    }

    /** The answers to this test's last requests reach the app within the test, not during the next test's start. */
    @After
    public void settle() throws InterruptedException {
        int n = -1;
        for (int round = 0; round < 10 && n != server.requests().size(); round++) {
            n = server.requests().size();
            for (int i = 0; i < 6; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        }
    }

    /** Runs the main looper, letting the app's network threads answer, until the condition holds (or 10 s pass). */
    protected static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }
}
