// Stand-in for the QQ open SDK (com.tencent.connect): UserInfo asks QQ's open API (graph.qq.com, or tourvids.server where that is set) for the signed-in user's profile.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Thread(new Runnable() {
            public void run() {
                Runnable answer;
                try {
                    // The QQ SDK always asks graph.qq.com; only this stub lets tourvids.server
                    // take its place, keeping the same path and query.
                    String server = System.getProperty("tourvids.server");
                    URL url = new URL((server == null || server.isEmpty() ? "https://graph.qq.com" : server) + "/user/get_user_info?format=json&access_token="
                            + URLEncoder.encode(String.valueOf(token.getAccessToken()), "UTF-8")
                            + "&oauth_consumer_key=" + URLEncoder.encode(token.getAppId(), "UTF-8")
                            + "&openid=" + URLEncoder.encode(String.valueOf(token.getOpenId()), "UTF-8"));
                    HttpURLConnection c = (HttpURLConnection) url.openConnection();
                    InputStream in = c.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    final JSONObject json = new JSONObject(out.toString("UTF-8"));
                    answer = new Runnable() {
                        public void run() {
                            listener.onComplete(json);
                        }
                    };
                } catch (final Exception e) {
                    answer = new Runnable() {
                        public void run() {
                            listener.onError(new UiError(-2, String.valueOf(e.getMessage()), null));
                        }
                    };
                }
                new Handler(Looper.getMainLooper()).post(answer);
            }
        }).start();
    }
}
