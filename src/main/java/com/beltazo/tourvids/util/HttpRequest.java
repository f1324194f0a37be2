/*
 * Runs an HTTP GET, or a form POST when post data is given, on a new thread for each request, and
 * delivers either the body or the exception to the callback on the main thread. send(callback,
 * url) and get() both issue a GET, and send with postData issues a POST. execute() does the
 * blocking work and is package-visible, so same-package code can call it synchronously.
 */
package com.beltazo.tourvids.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的异步 HTTP 请求: 工作线程里经 HttpURLConnection 访问, 结果回到主线程.
 */
public class HttpRequest {

    public interface HttpResultCallback {
        void onSuccess(String result);

        void onFailure(Exception e);
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void send(HttpResultCallback callback, String url) {
        request(callback, url, null);
    }

    /** 表单 POST */
    public static void send(HttpResultCallback callback, String url, String postData) {
        request(callback, url, postData);
    }

    public static void get(HttpResultCallback callback, String url) {
        request(callback, url, null);
    }

    /**
     * Each call gets a fresh thread with no pool or queue, so requests run concurrently and their
     * callbacks can arrive in any order.
     */
    private static void request(final HttpResultCallback callback, final String url, final String postData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = execute(url, postData);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Connect and read each time out after 15 s. A non-2xx status throws with the code and URL;
     * for example, a 404 gives "HTTP 404 <url>", which reaches the callback as onFailure.
     */
    static String execute(String url, String postData) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (postData != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(postData.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new Exception("HTTP " + code + " " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            // The whole body is buffered in memory and decoded as UTF-8, whatever charset the
            // response declares.
            return buf.toString("UTF-8");
        } finally {
            // disconnect() is in finally, so it runs on success and on every exception path.
            conn.disconnect();
        }
    }
}
