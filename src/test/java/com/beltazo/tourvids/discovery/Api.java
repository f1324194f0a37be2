package com.beltazo.tourvids.discovery;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.beltazo.tourvids.AppTest;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.map.activity.LoginActivity;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.util.FileDigest;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;

/** Test-side set-up: signed calls to the backend replacement (as another device would make them) and a login through LoginActivity. */
public final class Api {
    /**
     * Typed in plain text into LoginActivity, but sent as FileDigest.digest(PWD) when signing up
     * directly.
     */
    public static final String PWD = "secret1";

    /** A new phone user (SMS sign-up); returns {phone, token, id, nickname}. */
    public static String[] newUser(com.beltazo.tourvids.server.BackendServer server, String nickname) {
        String phone = AppTest.newPhone();
        // Type 0 asks for a sign-up code, which the next call reads back from the server.
        AppTest.call("v2_008", "phone", phone, "type", "0");
        JsonObject s = AppTest.call("v2_009", "os", "Android", "phone", phone, "val_code", server.smsCode(phone), "password", FileDigest.digest(PWD));
        String token = s.get("access_token").getAsString();
        // Renamed only when a nickname is given; otherwise the returned nickname is the server's
        // default.
        if (nickname != null) AppTest.call("v2_013", "token", token, "nickname", nickname);
        return new String[]{phone, token, s.get("user_id").getAsString(), nickname != null ? nickname : s.get("nickname").getAsString()};
    }

    /** Registers an uploaded video of that user; returns its id. */
    public static int upload(String token, String title) {
        // The title goes unescaped into the file URL path, so it must be URL-safe.
        return AppTest.call("v2_004", "token", token, "title", title, "file_url", "http://127.0.0.1/cos/v/" + title + ".mp4", "thumb", "", "cover", "",
                "type", "0", "latitude", "31.2", "longtitude", "121.4", "tag_id", "1").get("video_id").getAsInt();
    }

    /** Logs the app in as this phone user, the way the user does it (LoginActivity). */
    public static void login(String phone) {
        // Clears the session state before logging in, so a previous test's login does not count.
        SessionManager.getInstance().initialize();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.activityLogin_phone_num)).setText(phone);
        ((EditText) a.findViewById(R.id.activityLogin_pwd)).setText(PWD);
        a.findViewById(R.id.activityLogin_login).performClick();
        // Up to 200 rounds of 50 ms, about 10 s, running the main looper so posted callbacks run
        // between sleeps.
        for (int i = 0; i < 200 && !a.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // When interrupted, this returns without checking the login.
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        }
        // No wait on the user-info load below fails; this is the only check in the method.
        if (!a.isFinishing()) throw new AssertionError("login failed for " + phone);
        // then the screen that started the login loads the user's info (Login3rdActivity.onActivityResult)
        boolean[] loaded = {false};
        // Does what the starting screen would do once the login succeeds; a status of 1 means the
        // info was loaded.
        SessionManager.getInstance().fetchUserInfo(new com.beltazo.tourvids.session.interfaces.SessionListener() {
            public void onResult(int status) { loaded[0] = status == 1; }
        });
        // Same 10 s limit. If the load never reports success, the loop just ends.
        for (int i = 0; i < 200 && !loaded[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        }
    }

    /** Stores a small PNG in the cloud blob store (as an earlier upload would have); returns its URL. */
    public static String image(String name) {
        try {
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            // A 64 x 64 RGB image whose pixels keep their initial value of 0.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
            // Needs the tourvids.server system property; when it is unset the URL is malformed and
            // this throws.
            String url = System.getProperty("tourvids.server") + "/cos/test/" + name + ".png";
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.getOutputStream().write(png.toByteArray());
            // HttpURLConnection sends the PUT only when the response is requested, so reading it
            // is what completes the upload.
            c.getInputStream().close();
            return url;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
