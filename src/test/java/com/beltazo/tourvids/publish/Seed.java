package com.beltazo.tourvids.publish;

import static com.beltazo.tourvids.AppTest.call;

import com.beltazo.tourvids.util.FileDigest;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Setup over the backend's own API (as another user's phone would do it): a user who has published a photo. */
final class Seed {
    private Seed() {
    }

    /** Signs up a new phone user, stores a photo in the cloud store and registers it (v2_004); returns the media id. */
    static int photo(String title) throws Exception {
        String base = serverOf().url();
        String phone = com.beltazo.tourvids.AppTest.newPhone();
        call("v2_008", "phone", phone, "type", "0");
        String code = serverOf().smsCode(phone);
        // The password sent is the digest of "pw", not the plain text.
        String token = call("v2_009", "os", "Android", "phone", phone, "val_code", code, "password", FileDigest.digest("pw")).get("access_token").getAsString();
        byte[] jpeg = java.nio.file.Files.readAllBytes(new java.io.File(PublishApp.photo().getPath()).toPath());
        // nanoTime keeps each seeded file name separate, so seeds never overwrite one another.
        String file = base + "/cos/vidgo/seed" + System.nanoTime() + ".jpg";
        HttpURLConnection put = (HttpURLConnection) new URL(file).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream o = put.getOutputStream()) {
            o.write(jpeg);
        }
        // Reading the response code is what sends the PUT; its status is not checked.
        put.getResponseCode();
        // file_md5 is the digest of the title, not of the file, so each new title counts as new
        // media even though every photo has the same bytes.
        JsonObject r = call("v2_004", "token", token, "title", title, "file_size", "4", "file_md5", FileDigest.digest(title),
                "width", "64", "height", "48", "latitude", "39.9", "longtitude", "116.4", "file_url", file, "thumb", file + "/thumbnail", "cover", file + "/autoorient", "type", "1", "tag_id", "");
        // The backend returns video_id as a string.
        return Integer.parseInt(r.get("video_id").getAsString());
    }

    private static com.beltazo.tourvids.server.BackendServer serverOf() {
        return com.beltazo.tourvids.server.AppRunner.backend();
    }
}
