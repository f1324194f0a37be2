package com.beltazo.tourvids.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.EditText;

import com.beltazo.tourvids.AppTest;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.map.activity.LoginActivity;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.thirdparty.api.RequestUrls;
import com.beltazo.tourvids.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

/** Shared steps of the account tests: users on the backend, the guest session the splash starts, the other apps' answers. */
abstract class Accounts extends AppTest {
    /** Makes a phone user on the backend with the app's own signed calls (v2_008 type 0, then v2_009). */
    static void registerPhone(String phone, String pwd) {
        // Each reply is checked as raw text for the status field, not parsed.
        assertTrue(get(RequestUrls.buildSmsCodeUrl(phone, 0)).contains("\"status\":1"));
        // The sign-up uses the SMS code the server recorded for this phone, so it has to come
        // after the v2_008 request above.
        assertTrue(get(RequestUrls.buildPhoneSignupUrl(phone, server.smsCode(phone), pwd)).contains("\"status\":1"));
    }

    /** The guest session, as SplashLoginInitRunnable starts it. */
    static SessionManager guestSession() {
        // Same steps in the same order as the splash: initialize, open an anonymous session, then
        // check the login.
        SessionManager s = SessionManager.getInstance();
        s.initialize();
        s.createAnonymousSession();
        s.checkLogin(null);
        // The guest session is set up asynchronously, so this polls until it is both anonymous and
        // logged in.
        assertTrue(waitFor(() -> s.isAnonymous() && s.getAccount().isLoggedIn()));
        return s;
    }

    /** Logs a phone user in through the phone login screen. */
    static void loginPhone(String phone, String pwd) {
        // A fresh LoginActivity with no starting Intent; the login counts as done once the screen
        // finishes itself.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activityLogin_phone_num)).setText(phone);
        ((EditText) login.findViewById(R.id.activityLogin_pwd)).setText(pwd);
        login.findViewById(R.id.activityLogin_login).performClick();
        assertTrue(waitFor(login::isFinishing));
    }

    /** The backend's user with this phone, or the one bound to this account of a platform (1 phone, 2 QQ, 3 WeChat, 4 Weibo). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> boundUser(int type, String account) {
        // Returns the first user with a matching bind, or null when there is none; the unbind test
        // relies on that null.
        for (Map<String, Object> u : (List<Map<String, Object>>) server.state().get("users"))
            for (Map<String, Object> b : (List<Map<String, Object>>) u.get("binds"))
                if (b.get("type").equals(type) && account.equals(b.get("account"))) return u;
        return null;
    }

    /** Installs another app's package; WeChat's with the signature its SDK checks. */
    static void install(String pkg, String signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // A null signature leaves the package unsigned, which is enough for Weibo.
        if (signature != null) info.signatures = new Signature[]{new Signature(signature)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static String wechatSignature() throws Exception {
        // Reads the SDK's private constant so the installed package carries exactly the signature
        // the SDK compares against; renaming that field in the SDK breaks this.
        java.lang.reflect.Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        return (String) f.get(null);
    }

    /** WeChat's answer to SendAuth, as WeChat sends it to <app>.wxapi.WXEntryActivity (the SDK checks token and checksum). */
    static Intent wechatAnswer(SendAuth.Resp resp) throws Exception {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        // The content, number and package passed here are the same values put in the extras below;
        // keep them in step.
        byte[] checksum = (byte[]) Class.forName("com.tencent.mm.opensdk.channel.a.a")
                .getMethod("a", String.class, int.class, String.class).invoke(null, content, 638058496, "com.tencent.mm");
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", resp.getType())
                .putExtra("_mmessage_sdkVersion", 638058496)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_checksum", checksum);
    }

    /** QQ's answer to the login, as the QQ app sends it back in its result Intent. */
    static Intent qqAnswer(String openid) {
        // The JSON is built by concatenation, so the openid must not contain quotes; the tests
        // pass hex or digits.
        return new Intent().putExtra("key_response", "{\"ret\":0,\"openid\":\"" + openid + "\",\"access_token\":\"qqtoken\",\"expires_in\":\"7776000\"}");
    }

    /** Weibo's answer to the sign-in, as the Weibo app sends it back in its result Intent. */
    static Intent weiboAnswer(String uid) {
        return new Intent().putExtra("uid", uid).putExtra("access_token", "wbtoken").putExtra("expires_in", "157679999");
    }

    static String get(String url) {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // InputStream.transferTo needs Java 9 or later.
            in.transferTo(out);
            return out.toString("UTF-8");
        } catch (Exception e) {
            // Wraps checked exceptions so callers can use this inside assertions without declaring
            // them.
            throw new RuntimeException(e);
        }
    }
}
