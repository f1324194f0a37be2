package com.beltazo.tourvids;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.server.AppRunner;
import com.beltazo.tourvids.server.BackendServer;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.util.FileDigest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

/** Base of the job tests: the app under Robolectric, talking to the backend replacement. */
@RunWith(AppRunner.class)
@Config(shadows = ShadowTintResources.class)
public abstract class AppTest {
    protected static final BackendServer server = AppRunner.backend();
    /**
     * floorMod keeps the start non-negative even when nanoTime is negative.
     */
    private static final AtomicLong phones = new AtomicLong(Math.floorMod(System.nanoTime(), 1000000000L));

    /** A phone number (13 and nine digits) that no other user of this run has, whatever the clock or the machine's uptime. */
    public static String newPhone() {
        // Nine zero-padded digits: counter 42 gives 13000000042.
        return "13" + String.format("%09d", phones.incrementAndGet() % 1000000000L);
    }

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
        // Rounds go on while the backend's request count still grows. There are up to 10 rounds of
        // 6 × 50 ms, about 3 s in all. n starts at -1, so one round always runs.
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
        // 200 rounds of 50 ms make the 10 s limit, and the condition is checked once more after
        // it.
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

    /** A signed call to the backend replacement, the way RequestUrls signs them. */
    public static JsonObject call(String mtd, String... kv) {
        try {
            StringBuilder q = new StringBuilder("mtd=" + mtd), names = new StringBuilder("mtd"), values = new StringBuilder(mtd);
            // kv holds name and value pairs. A trailing name without a value is ignored.
            for (int i = 0; i + 1 < kv.length; i += 2) {
                String v = URLEncoder.encode(kv[i + 1], "UTF-8");
                q.append('&').append(kv[i]).append('=').append(v);
                names.append(kv[i]);
                values.append(v);
            }
            long ts = System.currentTimeMillis();
            // The check digests all names, then the salt, then the encoded values as sent, then
            // the timestamp.
            q.append("&timestamp=").append(ts).append("&check=").append(FileDigest.digest(names + "YOUR_CHECK_SALT" + values + ts));
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/accessServer_test/index.php?" + q).openConnection();
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
