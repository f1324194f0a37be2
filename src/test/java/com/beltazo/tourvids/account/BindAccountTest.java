/*
 * Tests the bind-accounts screen opened from Settings by a phone user who logged in through the
 * login screen. One test changes the bound phone: an SMS code is requested for the new number,
 * typed back, and the bind-phone screen's result is handed to the bind screen, which must then
 * show the new number, as must the session and the backend's user. The other test binds WeChat, QQ
 * and Weibo in turn by returning each platform's answer the way its SDK receives it. It checks
 * that every binding lands on the same backend user, then unbinds WeChat through the confirmation
 * dialog.
 */
package com.beltazo.tourvids.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.map.activity.BindPhoneActivity;
import com.beltazo.tourvids.self.activity.BindAccountActivity;
import com.beltazo.tourvids.self.activity.SettingsActivity;
import com.beltazo.tourvids.session.SessionManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** Settings -> bind accounts: change the phone by SMS (v2_008 type 2, v2_031), bind WeChat, QQ and Weibo through their SDKs and unbind WeChat (v2_031 / v2_032). */
public class BindAccountTest extends Accounts {

    /**
     * Settings only records the start of the bind screen, so the started Intent is taken from its
     * shadow and built into a running activity.
     */
    private BindAccountActivity openBindAccounts() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.activity_setting_bind_account).performClick();
        return Robolectric.buildActivity(BindAccountActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void changePhoneBySms() {
        String phone = newPhone(), newPhone = newPhone();
        registerPhone(phone, "secret1");
        // The guest session has to exist before loginPhone, as it does after the splash; the login
        // then replaces it with the phone user.
        SessionManager session = guestSession();
        loginPhone(phone, "secret1");
        BindAccountActivity bind = openBindAccounts();
        assertEquals(phone, text(bind, R.id.activity_bind_account_phone_no));
        // With a phone already bound, the button reads the instead string rather than bind.
        assertEquals(bind.getString(R.string.instead), text(bind, R.id.activity_bind_account_phone_bind));
        bind.findViewById(R.id.activity_bind_account_phone_bind).performClick();
        // The Intent is kept because the bind screen's result is later delivered against this same
        // request.
        Intent started = shadowOf(bind).getNextStartedActivity();
        BindPhoneActivity bindPhone = Robolectric.buildActivity(BindPhoneActivity.class, started).setup().get();
        ((EditText) bindPhone.findViewById(R.id.activityRegister_phone_num)).setText(newPhone);
        bindPhone.findViewById(R.id.activityRegister_validate).performClick();
        // The SMS request runs asynchronously; the backend knows a code for the number only once
        // the request has arrived, so the code is read after this wait.
        assertTrue(waitFor(() -> server.smsCode(newPhone) != null));
        // type=2 is the SMS kind the change-phone screen asks for; signup uses type 0 and the
        // forgotten-password flow type 1.
        assertTrue(server.requests().contains("GET v2_008 phone=" + newPhone + " type=2"));
        ((EditText) bindPhone.findViewById(R.id.activityRegister_validate_code)).setText(server.smsCode(newPhone));
        bindPhone.findViewById(R.id.activityRegister_register).performClick();
        assertTrue(waitFor(bindPhone::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(bindPhone).getResultCode());
        // Robolectric does not return results by itself, so the bind screen's result handling is
        // triggered here; only after that does its label show the new number.
        shadowOf(bind).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(newPhone, text(bind, R.id.activity_bind_account_phone_no));
        assertEquals(newPhone, session.getAccount().getPhoneId());
        // boundUser looks the user up through its phone binding, so this shows the binding itself
        // moved to the new number.
        assertEquals(newPhone, boundUser(1, newPhone).get("phone"));
    }

    @Test
    public void bindWechatQqWeiboAndUnbindWechat() throws Exception {
        String phone = newPhone();
        registerPhone(phone, "secret1");
        SessionManager session = guestSession();
        loginPhone(phone, "secret1");
        // WeChat's SDK sends the request only to an installed com.tencent.mm with the signature it
        // expects, so that signature is read from the SDK and installed with the package.
        install("com.tencent.mm", wechatSignature());
        BindAccountActivity bind = openBindAccounts();
        assertEquals(bind.getString(R.string.bind), text(bind, R.id.activity_bind_account_wechat_bind));
        bind.findViewById(R.id.activity_bind_account_wechat_bind).performClick();
        Intent toWechat = shadowOf(bind).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        // The response has error code 0, a code made unique with nanoTime, and the state taken
        // from the request, as WeChat would echo it back.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wxcode" + System.nanoTime();
        resp.state = toWechat.getStringExtra("_wxapi_sendauth_req_state");
        // WeChat answers by starting WXEntryActivity; building it delivers the response, and the
        // binding then completes asynchronously.
        Robolectric.buildActivity(com.beltazo.tourvids.wxapi.WXEntryActivity.class, wechatAnswer(resp)).setup();
        assertTrue(waitFor(() -> bind.getString(R.string.unbind).equals(text(bind, R.id.activity_bind_account_wechat_bind))));
        Map<String, Object> user = boundUser(1, phone);
        String unionid = session.getAccount().getWechatId();
        // The WeChat binding must point at the same backend user as the phone binding.
        assertEquals(user, boundUser(3, unionid));
        // The nickname is wx_ plus characters 2 to 7 of the unionid; for example the unionid
        // u_a1b2c3d4 gives wx_a1b2c3.
        assertEquals("wx_" + unionid.substring(2, 8), text(bind, R.id.activity_bind_account_wechat_nickname));

        bind.findViewById(R.id.activity_bind_account_qq_bind).performClick();
        String openid = Long.toHexString(System.nanoTime());
        // QQ's SDK starts the QQ app for a result; that request is answered with a successful
        // login for a random hex openid.
        shadowOf(bind).receiveResult(shadowOf(bind).getNextStartedActivityForResult().intent, Activity.RESULT_OK, qqAnswer(openid));
        assertTrue(waitFor(() -> bind.getString(R.string.unbind).equals(text(bind, R.id.activity_bind_account_qq_bind))));
        assertEquals("qq_" + openid, text(bind, R.id.activity_bind_account_qq_nickname));
        assertEquals(boundUser(1, phone), boundUser(2, openid));
        install("com.sina.weibo", null);
        // The Weibo package is installed without signatures first, so that the bind click has a
        // Weibo app to start for a result.
        bind.findViewById(R.id.activity_bind_account_weibo_bind).performClick();
        // A decimal nanoTime value gives each run a Weibo uid that has not been bound before.
        String uid = "" + System.nanoTime();
        shadowOf(bind).receiveResult(shadowOf(bind).getNextStartedActivityForResult().intent, Activity.RESULT_OK, weiboAnswer(uid));
        assertTrue(waitFor(() -> bind.getString(R.string.unbind).equals(text(bind, R.id.activity_bind_account_weibo_bind))));
        assertEquals("wb_" + uid, text(bind, R.id.activity_bind_account_weibo_nickname));
        assertEquals(boundUser(1, phone), boundUser(4, uid));

        bind.findViewById(R.id.activity_bind_account_wechat_bind).performClick();
        // Tapping an already bound WeChat asks for confirmation first; the latest dialog is that
        // question.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(bind.getString(R.string.confirm_unbind), shadowOf(confirm).getMessage().toString());
        // Only after the positive button does the unbind go out; the label switches back to bind
        // once the backend has answered.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> bind.getString(R.string.bind).equals(text(bind, R.id.activity_bind_account_wechat_bind))));
        // After the unbind, the unionid finds no backend user and the session no longer reports
        // WeChat as bound.
        assertEquals(null, boundUser(3, unionid));
        assertTrue(!session.isWechatBound());
    }
}
