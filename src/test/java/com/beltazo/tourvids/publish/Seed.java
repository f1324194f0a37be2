package com.beltazo.tourvids.publish;

import com.beltazo.tourvids.util.FileDigest;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Setup over the backend's own API (as another user's phone would do it): a user who has published a photo. */
final class Seed {
    private static final String SALT = "YOUR_CHECK_SALT";

    private Seed() {
    }

    /** Signs up a new phone user, stores a photo in the cloud store and registers it (v2_004); returns the media id. */
    static int photo(String title) throws Exception {
        String base = serverOf().url();
        String phone = "138" + String.valueOf(System.nanoTime()).substring(5, 13);
        call(base, "GET", new String[]{"mtd", "v2_008", "phone", phone, "type", "0"});
        String code = serverOf().smsCode(phone);
        String token = call(base, "GET", new String[]{"mtd", "v2_009", "os", "Android", "phone", phone, "val_code", code, "password", FileDigest.digest("pw")})
                .getString("access_token");
        byte[] jpeg = java.nio.file.Files.readAllBytes(new java.io.File(PublishApp.photo().getPath()).toPath());
        String file = base + "/cos/vidgo/seed" + System.nanoTime() + ".jpg";
        HttpURLConnection put = (HttpURLConnection) new URL(file).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream o = put.getOutputStream()) {
            o.write(jpeg);
        }
        put.getResponseCode();
        JSONObject r = call(base, "POST", new String[]{"mtd", "v2_004", "token", token, "title", title, "file_size", "4", "file_md5", FileDigest.digest(title),
                "width", "64", "height", "48", "latitude", "39.9", "longtitude", "116.4", "file_url", file, "thumb", file + "/thumbnail", "cover", file + "/autoorient", "type", "1", "tag_id", ""});
        return Integer.parseInt(r.getString("video_id"));
    }

    private static com.beltazo.tourvids.server.BackendServer serverOf() {
        return com.beltazo.tourvids.server.AppRunner.backend();
    }

    private static JSONObject call(String base, String method, String[] kv) throws Exception {
        StringBuilder names = new StringBuilder(), values = new StringBuilder(), body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            String v = URLEncoder.encode(kv[i + 1], "UTF-8");
            names.append(kv[i]);
            values.append(v);
            body.append(kv[i]).append('=').append(v).append('&');
        }
        long ts = System.currentTimeMillis();
        body.append("timestamp=").append(ts).append("&check=").append(FileDigest.digest(names + SALT + values + ts));
        HttpURLConnection c;
        if (method.equals("GET")) {
            c = (HttpURLConnection) new URL(base + "/accessServer_test/index.php?" + body).openConnection();
        } else {
            c = (HttpURLConnection) new URL(base + "/accessServer_test/index.php").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new JSONObject(out.toString("UTF-8"));
        }
    }
}
