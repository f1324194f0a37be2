// Stand-in for the Tencent cloud upload SDK (com.tencent.upload): the HTTP client of the tourvids.server blob store (/cos/{bucket}/{path}).
package com.tencent.upload.task;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

final class Cos {
    static final int NOT_FOUND = -166;
    static final int EXISTS = -4018;

    private Cos() {
    }

    static HttpURLConnection open(String method, String bucket, String path, String op, String auth) throws IOException {
        String server = System.getProperty("tourvids.server");
        if (server == null || server.length() == 0) {
            throw new IOException("tourvids.server is not set");
        }
        StringBuilder url = new StringBuilder(server).append("/cos/").append(encode(bucket));
        String[] parts = ((path != null && path.startsWith("/")) ? path : "/" + path).split("/", -1);
        for (int i = 1; i < parts.length; i++) {
            url.append('/').append(encode(parts[i]));
        }
        if (op != null) {
            url.append("?op=").append(op);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
        c.setRequestMethod(method);
        c.setConnectTimeout(15000);
        c.setReadTimeout(60000);
        if (auth != null) {
            c.setRequestProperty("Authorization", auth);
        }
        return c;
    }

    private static String encode(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
    }

    /** the reply body as JSON ({} when empty or not JSON) */
    static JSONObject body(HttpURLConnection c, int status) {
        try {
            InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            if (in == null) {
                return new JSONObject();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            String text = out.toString("UTF-8").trim();
            return text.startsWith("{") ? new JSONObject(text) : new JSONObject();
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    static int errorCode(int status) {
        if (status == 404) {
            return NOT_FOUND;
        }
        if (status == 409) {
            return EXISTS;
        }
        return -status;
    }

    static String errorMsg(int status) {
        if (status == 404) {
            return "not found";
        }
        if (status == 409) {
            return "file already exists";
        }
        return "http status " + status;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
