package com.beltazo.tourvids.discovery;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.map.activity.LoginActivity;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.util.FileDigest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** Test-side set-up: signed calls to the backend replacement (as another device would make them) and a login through LoginActivity. */
public final class Api {
    public static final String PWD = "secret1";

    /** mtd, then name/value pairs; signed like RequestUrls.getUrlCheck. */
    public static JsonObject call(String mtd, String... kv) {
        long ts = System.currentTimeMillis();
        StringBuilder q = new StringBuilder("mtd=" + mtd), names = new StringBuilder("mtd"), values = new StringBuilder(mtd);
        try {
            for (int i = 0; i < kv.length; i += 2) {
                String v = URLEncoder.encode(kv[i + 1], "UTF-8");
                q.append('&').append(kv[i]).append('=').append(v);
                names.append(kv[i]);
                values.append(v);
            }
            q.append("&timestamp=").append(ts).append("&check=").append(FileDigest.digest(names + "YOUR_CHECK_SALT" + values + ts));
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("tourvids.server") + "/accessServer_test/index.php?" + q).openConnection();
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A new phone user (SMS sign-up); returns {phone, token, id, nickname}. */
    public static String[] newUser(com.beltazo.tourvids.server.BackendServer server, String nickname) {
        String phone = "13" + String.valueOf(System.nanoTime() % 1000000000L + 1000000000L).substring(1);
        call("v2_008", "phone", phone, "type", "0");
        JsonObject s = call("v2_009", "os", "Android", "phone", phone, "val_code", server.smsCode(phone), "password", FileDigest.digest(PWD));
        String token = s.get("access_token").getAsString();
        if (nickname != null) call("v2_013", "token", token, "nickname", nickname);
        return new String[]{phone, token, s.get("user_id").getAsString(), nickname != null ? nickname : s.get("nickname").getAsString()};
    }

    /** Registers an uploaded video of that user; returns its id. */
    public static int upload(String token, String title) {
        return call("v2_004", "token", token, "title", title, "file_url", "http://127.0.0.1/cos/v/" + title + ".mp4", "thumb", "", "cover", "",
                "type", "0", "latitude", "31.2", "longtitude", "121.4", "tag_id", "1").get("video_id").getAsInt();
    }

    /** Logs the app in as this phone user, the way the user does it (LoginActivity). */
    public static void login(String phone) {
        SessionManager.getInstance().initialize();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.activityLogin_phone_num)).setText(phone);
        ((EditText) a.findViewById(R.id.activityLogin_pwd)).setText(PWD);
        a.findViewById(R.id.activityLogin_login).performClick();
        for (int i = 0; i < 200 && !a.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        }
        if (!a.isFinishing()) throw new AssertionError("login failed for " + phone);
        // then the screen that started the login loads the user's info (Login3rdActivity.onActivityResult)
        boolean[] loaded = {false};
        SessionManager.getInstance().fetchUserInfo(new com.beltazo.tourvids.session.interfaces.SessionListener() {
            public void onResult(int status) { loaded[0] = status == 1; }
        });
        for (int i = 0; i < 200 && !loaded[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        }
    }

    /** Stores a small PNG in the cloud blob store (as an earlier upload would have); returns its URL. */
    public static String image(String name) {
        try {
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
            String url = System.getProperty("tourvids.server") + "/cos/test/" + name + ".png";
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.getOutputStream().write(png.toByteArray());
            c.getInputStream().close();
            return url;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
