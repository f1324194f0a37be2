// Stand-in for the Weibo SDK (com.sina.weibo.sdk.net): AsyncWeiboRunner calls a Weibo open API URL (its scheme and host replaced by tourvids.server where that is set) on a worker thread and answers on the main thread.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncWeiboRunner {
    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(String apiUrl, final WeiboParameters params, final String httpMethod,
            final RequestListener listener) {
        String server = System.getProperty("tourvids.server");
        final String url = server == null || server.isEmpty() ? apiUrl : server + apiUrl.substring(apiUrl.indexOf('/', apiUrl.indexOf("://") + 3));
        new Thread(new Runnable() {
            public void run() {
                Runnable answer;
                try {
                    String query = params.encode();
                    boolean post = "POST".equalsIgnoreCase(httpMethod);
                    HttpURLConnection c = (HttpURLConnection) new URL(post || query.length() == 0 ? url
                            : url + (url.contains("?") ? "&" : "?") + query).openConnection();
                    c.setRequestMethod(post ? "POST" : "GET");
                    if (post) {
                        c.setDoOutput(true);
                        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = c.getOutputStream();
                        out.write(query.getBytes("UTF-8"));
                        out.close();
                    }
                    int status = c.getResponseCode();
                    InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            body.write(buf, 0, n);
                        }
                        in.close();
                    }
                    final String text = body.toString("UTF-8");
                    answer = status == 200 ? new Runnable() {
                        public void run() {
                            listener.onComplete(text);
                        }
                    } : new Runnable() {
                        public void run() {
                            listener.onWeiboException(new WeiboException(text));
                        }
                    };
                } catch (final Exception e) {
                    answer = new Runnable() {
                        public void run() {
                            listener.onWeiboException(new WeiboException(String.valueOf(e.getMessage())));
                        }
                    };
                }
                new Handler(Looper.getMainLooper()).post(answer);
            }
        }).start();
    }
}
