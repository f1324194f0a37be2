package com.beltazo.tourvids.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.beltazo.tourvids.Login3rdActivity;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.self.activity.SettingsActivity;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.share.activity.FacebookAuthActivity;
import com.beltazo.tourvids.wxapi.WXEntryActivity;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

/** E6-E9: the SDK logins from the chooser; the other app's answer is delivered the way its SDK hands it over. */
public class SocialLoginTest extends Accounts {

    private SettingsActivity chooser() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.activity_setting_logout).performClick();
        return settings;
    }

    private static void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void wechatLogin() throws Exception {
        SessionManager session = guestSession();
        install("com.tencent.mm", wechatSignature());
        SettingsActivity settings = chooser();
        click(R.id.login_Wechat);
        Intent toWechat = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", toWechat.getStringExtra("_wxapi_sendauth_req_scope"));

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wxcode" + System.nanoTime();
        resp.state = toWechat.getStringExtra("_wxapi_sendauth_req_state");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer(resp)).setup().get();
        assertTrue(entry.isFinishing());
        assertTrue(waitFor(() -> session.getAccount().getLoginType() == LoginType.WECHAT && session.getAccount().isLoggedIn()));
        String unionid = session.getAccount().getWechatId();
        Map<String, Object> user = boundUser(3, unionid);
        assertEquals(user.get("nickname"), session.getAccount().getNickname());
        assertEquals("wx_" + unionid.substring(2, 8), user.get("nickname"));
        assertTrue(session.isWechatBound());
    }

    /** QQ's user info comes from graph.qq.com, which this host cannot reach: the test goes as far as the QQ answer being taken in. */
    @Test
    public void qqLogin() throws Exception {
        guestSession();
        SettingsActivity settings = chooser();
        click(R.id.login_qq);
        ShadowActivity.IntentForResult toQq = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", toQq.intent.getComponent().getPackageName());
        String openid = "QQ" + System.nanoTime();
        Intent answer = new Intent().putExtra("key_response", "{\"ret\":0,\"openid\":\"" + openid + "\",\"access_token\":\"qqtoken\",\"expires_in\":\"7776000\"}");
        shadowOf(settings).receiveResult(toQq.intent, Activity.RESULT_OK, answer);
        java.lang.reflect.Field tencent = Login3rdActivity.class.getDeclaredField("tencent");
        tencent.setAccessible(true);
        assertTrue(waitFor(() -> openid.equals(((Tencent) get(tencent, settings)).getQQToken().getOpenId())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.processing).getVisibility());
    }

    /** Weibo's user info comes from api.weibo.com, which this host cannot reach: the login then ends as failed. */
    @Test
    public void weiboLogin() {
        SessionManager session = guestSession();
        install("com.sina.weibo", null);
        SettingsActivity settings = chooser();
        click(R.id.login_sinablog);
        ShadowActivity.IntentForResult toWeibo = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals("com.sina.weibo", toWeibo.intent.getComponent().getPackageName());
        Intent answer = new Intent().putExtra("uid", "" + System.nanoTime()).putExtra("access_token", "wbtoken").putExtra("expires_in", "157679999");
        shadowOf(settings).receiveResult(toWeibo.intent, Activity.RESULT_OK, answer);
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(waitFor(() -> settings.getString(R.string.failed_login).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(session.isAnonymous());
    }

    /** The served Facebook SDK: its login activity's answer is delivered; the profile comes from graph.facebook.com, which this host cannot reach. */
    @Test
    public void facebookLogin() throws Exception {
        guestSession();
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START"); // no Play services here
        SettingsActivity settings = chooser();
        click(R.id.login_facebook);
        FacebookAuthActivity fb = Robolectric.buildActivity(FacebookAuthActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult toFb = shadowOf(fb).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", toFb.intent.getComponent().getClassName());
        String userId = "" + System.nanoTime();
        AccessToken token = new AccessToken("fbtoken", "YOUR_FACEBOOK_APP_ID", userId, Arrays.asList("public_profile"), null, AccessTokenSource.WEB_VIEW, null, null);
        java.lang.reflect.Method result = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", toFb.intent.getParcelableExtra("request").getClass(), AccessToken.class);
        result.setAccessible(true);
        Intent answer = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null, toFb.intent.getParcelableExtra("request"), token));
        shadowOf(fb).receiveResult(toFb.intent, Activity.RESULT_OK, answer);
        assertEquals(userId, AccessToken.getCurrentAccessToken().getUserId());
        assertTrue(waitFor(() -> fb.isFinishing() && settings.getString(R.string.failed_login).equals(ShadowToast.getTextOfLatestToast())));
    }

    private static Object get(java.lang.reflect.Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
