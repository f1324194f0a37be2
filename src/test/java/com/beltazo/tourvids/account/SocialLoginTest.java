/*
 * Logs a guest in with WeChat, QQ, Weibo and Facebook from the login chooser, opened either from
 * Settings or from the Me card of the main screen. Each test captures the request the app sends to
 * the other app, builds that app's answer and delivers it: WeChat's by building WXEntryActivity,
 * QQ's and Weibo's through receiveResult, Facebook's as the login fragment's result. The WeChat,
 * QQ and Weibo tests then check the session's login type and that the backend user bound to the
 * account carries the nickname the app has. The Facebook test ends on the failed-login toast.
 */
package com.beltazo.tourvids.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.TextView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.TourvidsMainActivity;
import com.beltazo.tourvids.self.activity.SettingsActivity;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.share.activity.FacebookAuthActivity;
import com.beltazo.tourvids.wxapi.WXEntryActivity;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

/** The SDK logins from the chooser; the other app's answer is delivered the way its SDK hands it over. */
public class SocialLoginTest extends Accounts {

    /**
     * For a guest the logout button opens the chooser dialog, which click then operates on.
     */
    private SettingsActivity chooser() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.activity_setting_logout).performClick();
        return settings;
    }

    private static void click(int id) {
        // The latest dialog must be the chooser, so this is only called right after chooser() or
        // meCard().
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
        // snsapi_userinfo is the scope the app requests from WeChat.
        assertEquals("snsapi_userinfo", toWechat.getStringExtra("_wxapi_sendauth_req_scope"));

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wxcode" + System.nanoTime();
        resp.state = toWechat.getStringExtra("_wxapi_sendauth_req_state");
        // The response is built exactly as in the bind test: code 0, a unique code and the state
        // the request carried.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer(resp)).setup().get();
        // WXEntryActivity finishes as soon as it has handed the response on, while the login
        // itself completes asynchronously.
        assertTrue(entry.isFinishing());
        assertTrue(waitFor(() -> session.getAccount().getLoginType() == LoginType.WECHAT && session.getAccount().isLoggedIn()));
        String unionid = session.getAccount().getWechatId();
        Map<String, Object> user = boundUser(3, unionid);
        assertEquals(user.get("nickname"), session.getAccount().getNickname());
        // The backend names a WeChat user wx_ plus characters 2 to 7 of its unionid, and the
        // session takes that name.
        assertEquals("wx_" + unionid.substring(2, 8), user.get("nickname"));
        assertTrue(session.isWechatBound());
    }

    /** The chooser of the Me card: a guest taps the head. */
    private TourvidsMainActivity meCard() {
        TourvidsMainActivity main = Robolectric.buildActivity(TourvidsMainActivity.class).setup().get();
        // A guest opens the personal tab and taps its head image, which opens the same chooser
        // dialog as Settings.
        main.findViewById(R.id.activityTourvidsMain_layout_personal_tab).performClick();
        main.findViewById(R.id.popup_window_usr_info_head).performClick();
        return main;
    }

    /** Logged in as the backend's user bound to this account of the platform, whose nickname the Me card shows. */
    private static void loggedInAs(TourvidsMainActivity main, SessionManager session, LoginType type, String account, String nickname) {
        TextView shown = (TextView) main.findViewById(R.id.popup_window_usr_info_nickname);
        // The Me card's nickname changes only after the login and profile calls have answered, so
        // it is awaited before the session is checked.
        assertTrue(waitFor(() -> nickname.equals(shown.getText().toString())));
        assertTrue(session.getAccount().getLoginType() == type && session.getAccount().isLoggedIn());
        // type.getIndex() must match boundUser's platform numbers, for example 2 for QQ, or no
        // user is found.
        Map<String, Object> user = boundUser(type.getIndex(), account);
        assertEquals(nickname, user.get("nickname"));
        // The session holds the user id as a string, so the backend's numeric id is converted
        // before comparing.
        assertEquals(String.valueOf(user.get("id")), session.getAccount().getUserId());
    }

    /** QQ's profile (get_user_info) comes from the open-API stand-in of the backend replacement. */
    @Test
    public void qqLogin() {
        SessionManager session = guestSession();
        TourvidsMainActivity main = meCard();
        click(R.id.login_qq);
        ShadowActivity.IntentForResult toQq = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", toQq.intent.getComponent().getPackageName());
        String openid = Long.toHexString(System.nanoTime());
        // Delivering the answer as the QQ app's result lets the QQ SDK in the app read
        // key_response and carry on with the login.
        shadowOf(main).receiveResult(toQq.intent, Activity.RESULT_OK, qqAnswer(openid));
        loggedInAs(main, session, LoginType.QQ, openid, "qq_" + openid);
    }

    /** Weibo's profile (users/show) comes from the open-API stand-in of the backend replacement. */
    @Test
    public void weiboLogin() {
        SessionManager session = guestSession();
        install("com.sina.weibo", null);
        TourvidsMainActivity main = meCard();
        click(R.id.login_sinablog);
        ShadowActivity.IntentForResult toWeibo = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.sina.weibo", toWeibo.intent.getComponent().getPackageName());
        String uid = "" + System.nanoTime();
        // Weibo's answer comes back the same way, as the Weibo app's result holding uid, token and
        // expiry.
        shadowOf(main).receiveResult(toWeibo.intent, Activity.RESULT_OK, weiboAnswer(uid));
        loggedInAs(main, session, LoginType.SINABLOG, uid, "wb_" + uid);
    }

    /** The served Facebook SDK: its login activity's answer is delivered; the profile comes from graph.facebook.com, which this host cannot reach. */
    @Test
    public void facebookLogin() throws Exception {
        guestSession();
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START"); // no Play services here
        SettingsActivity settings = chooser();
        click(R.id.login_facebook);
        // The chooser starts the app's FacebookAuthActivity, which in turn starts the Facebook
        // SDK's login activity for a result.
        FacebookAuthActivity fb = Robolectric.buildActivity(FacebookAuthActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult toFb = shadowOf(fb).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", toFb.intent.getComponent().getClassName());
        String userId = "" + System.nanoTime();
        // A token for a new user id is built directly, as if the SDK's web login had granted it.
        AccessToken token = new AccessToken("fbtoken", "YOUR_FACEBOOK_APP_ID", userId, Arrays.asList("public_profile"), null, AccessTokenSource.WEB_VIEW, null, null);
        // createTokenResult is not public, so it is found by reflection using the runtime class of
        // the request the SDK sent, and the result is made for that same request.
        java.lang.reflect.Method result = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", toFb.intent.getParcelableExtra("request").getClass(), AccessToken.class);
        result.setAccessible(true);
        // The SDK reads its login result under this extra key.
        Intent answer = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null, toFb.intent.getParcelableExtra("request"), token));
        shadowOf(fb).receiveResult(toFb.intent, Activity.RESULT_OK, answer);
        // Delivering the result sets the SDK's current token at once, before any profile call.
        assertEquals(userId, AccessToken.getCurrentAccessToken().getUserId());
        // The screen must finish and show the failed-login toast, since the profile from
        // graph.facebook.com cannot be fetched here.
        assertTrue(waitFor(() -> fb.isFinishing() && settings.getString(R.string.failed_login).equals(ShadowToast.getTextOfLatestToast())));
    }
}
