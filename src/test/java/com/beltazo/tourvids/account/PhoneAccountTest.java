/*
 * Covers the login chooser, phone and password login, registration with an SMS code, and a
 * password reset, all through the app's own screens against the backend. Each test starts a guest
 * session first, as the splash would, and most create their phone user directly on the backend
 * before driving the UI. Screens that another screen starts are taken from Robolectric's queue of
 * started activities and built by hand, and their results are handed back with receiveResult.
 * Asynchronous backend calls are awaited with waitFor before the session, the latest toast or the
 * backend's state is checked.
 */
package com.beltazo.tourvids.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.map.activity.FindPwdActivity;
import com.beltazo.tourvids.map.activity.LoginActivity;
import com.beltazo.tourvids.map.activity.RegisterActivity;
import com.beltazo.tourvids.self.activity.SettingsActivity;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.session.interfaces.LoginType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The login chooser, phone + password login, register by SMS code, reset a forgotten password. */
public class PhoneAccountTest extends Accounts {

    /** Settings (guest) -> "log in" -> the chooser; its account and register buttons open the phone screens. */
    private Dialog openChooser(SettingsActivity settings) {
        // While the session is a guest, this button reads log in and opens the chooser dialog
        // instead of logging out.
        settings.findViewById(R.id.activity_setting_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void chooserStartsEachLogin() {
        // The guest session is what makes Settings show the log in label that is checked next.
        guestSession();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(settings.getString(R.string.login), ((TextView) settings.findViewById(R.id.activity_setting_logout)).getText().toString());
        Dialog dialog = openChooser(settings);
        dialog.findViewById(R.id.login_account).performClick();
        // Account login is started for a result, so its request is read from the for-result queue
        // and its answer can come back to Settings.
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivityForResult().intent.getComponent().getClassName());
        dialog.findViewById(R.id.register_new).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The QQ and Facebook entries are only checked for where they send the user: the QQ app's
        // package and the app's Facebook screen with LOGIN_FLAG set.
        dialog.findViewById(R.id.login_qq).performClick();
        assertEquals("com.tencent.mobileqq", shadowOf(settings).getNextStartedActivity().getComponent().getPackageName());
        dialog.findViewById(R.id.login_facebook).performClick();
        Intent fb = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.beltazo.tourvids.share.activity.FacebookAuthActivity", fb.getComponent().getClassName());
        assertTrue(fb.getBooleanExtra("LOGIN_FLAG", false));
    }

    @Test
    public void phoneLogin() {
        String phone = newPhone();
        registerPhone(phone, "secret1");
        SessionManager session = guestSession();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The login screen is built from the chooser's own Intent so that its result can later be
        // delivered back to Settings.
        openChooser(settings).findViewById(R.id.login_account).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        ((EditText) login.findViewById(R.id.activityLogin_phone_num)).setText(phone);
        ((EditText) login.findViewById(R.id.activityLogin_pwd)).setText("secret1");
        login.findViewById(R.id.activityLogin_login).performClick();
        assertTrue(waitFor(login::isFinishing));
        // A successful login finishes the screen with RESULT_OK, and the session becomes a phone
        // login for this number.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(LoginType.PHONE, session.getAccount().getLoginType());
        assertEquals(phone, session.getAccount().getPhoneId());
        // A new phone user is named user plus the characters from index 7 on; for 13812345678 that
        // is user5678, with gender 1.
        assertEquals("user" + phone.substring(7), session.getAccount().getNickname());
        assertEquals("1", session.getAccount().getGender());

        shadowOf(settings).receiveResult(started, Activity.RESULT_OK, null); // the chooser's screen then loads the user's info (v2_030)
        assertEquals(settings.getString(R.string.logout), ((TextView) settings.findViewById(R.id.activity_setting_logout)).getText().toString());
        // The session's id appears only after v2_030 answers, so it is awaited and compared with
        // the id of the backend user bound to the phone.
        assertTrue(waitFor(() -> session.getAccount().getId() == (Integer) boundUser(1, phone).get("id")));
    }

    @Test
    public void wrongPasswordShowsError() {
        String phone = newPhone();
        registerPhone(phone, "secret1");
        guestSession();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activityLogin_phone_num)).setText(phone);
        ((EditText) login.findViewById(R.id.activityLogin_pwd)).setText("secret2");
        login.findViewById(R.id.activityLogin_login).performClick();
        // The failure shows as a toast; the screen stays open and the session remains a guest.
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(login.getString(R.string.failed_login), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertTrue(SessionManager.getInstance().isAnonymous());
    }

    @Test
    public void registerWithSmsCode() {
        String phone = newPhone();
        SessionManager session = guestSession();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        openChooser(settings).findViewById(R.id.register_new).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ((EditText) register.findViewById(R.id.activityRegister_phone_num)).setText(phone);
        TextView validate = register.findViewById(R.id.activityRegister_validate);
        // The code button is enabled before use and disabled while its countdown runs.
        assertTrue(validate.isEnabled());
        validate.performClick();
        // The wait needs both the backend's code for the number and the button text showing the
        // countdown string followed by a number starting with 9.
        assertTrue(waitFor(() -> server.smsCode(phone) != null && validate.getText().toString().startsWith(register.getString(R.string.countdown) + " 9")));
        assertFalse(validate.isEnabled());
        String code = server.smsCode(phone);
        ((EditText) register.findViewById(R.id.activityRegister_pwd)).setText("secret1");
        ((EditText) register.findViewById(R.id.activityRegister_validate_code)).setText(code.equals("0000") ? "1111" : "0000");
        register.findViewById(R.id.activityRegister_register).performClick();
        // The wrong code is refused with the validate_code_err toast and the screen stays open, so
        // the same screen is retried below with the real code.
        assertTrue(waitFor(() -> register.getString(R.string.validate_code_err).equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) register.findViewById(R.id.activityRegister_validate_code)).setText(code);
        register.findViewById(R.id.activityRegister_register).performClick();
        // With the right code the registration finishes the screen with RESULT_OK and logs the
        // session in as the new phone user.
        assertTrue(waitFor(register::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals(LoginType.PHONE, session.getAccount().getLoginType());
        assertEquals(phone, session.getAccount().getPhoneId());
        assertEquals("user" + phone.substring(7), session.getAccount().getNickname());
        // boundUser returns a user only when the backend has a phone binding for the number.
        assertTrue(boundUser(1, phone) != null);
    }

    @Test
    public void resetForgottenPassword() {
        String phone = newPhone();
        registerPhone(phone, "secret1");
        guestSession();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activityLogin_phone_num)).setText(phone);
        // The forgotten-password screen is opened from the login screen after typing the phone,
        // which it receives prefilled, as checked below.
        login.findViewById(R.id.activityLogin_no_pwd).performClick();
        Intent started = shadowOf(login).getNextStartedActivity();
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class, started).setup().get();
        assertEquals(phone, ((EditText) find.findViewById(R.id.activityRegister_phone_num)).getText().toString());
        find.findViewById(R.id.activityRegister_validate).performClick();
        assertTrue(waitFor(() -> server.smsCode(phone) != null));
        ((EditText) find.findViewById(R.id.activityRegister_validate_code)).setText(server.smsCode(phone));
        ((EditText) find.findViewById(R.id.activityRegister_pwd)).setText("secret2");
        find.findViewById(R.id.activityRegister_register).performClick();
        // The reset finishes the screen with RESULT_OK once the code and new password are
        // accepted.
        assertTrue(waitFor(find::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
        // type=1 is the SMS kind requested for a password reset.
        assertTrue(server.requests().contains("GET v2_008 phone=" + phone + " type=1"));
        // The reset screen's own result Intent is handed to the login screen, which then logs in
        // with the new password.
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, shadowOf(find).getResultIntent());
        ((EditText) login.findViewById(R.id.activityLogin_pwd)).setText("secret2");
        login.findViewById(R.id.activityLogin_login).performClick();
        assertTrue(waitFor(login::isFinishing));
        assertEquals(phone, SessionManager.getInstance().getAccount().getPhoneId());
    }
}
