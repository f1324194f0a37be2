/*
 * Checks how the app recovers from an expired token, end to end. A phone user logs in through
 * Settings, the chooser and the login screen. The backend then expires every token and the login's
 * result is delivered to Settings, which loads the user's info. The backend's log from that point
 * must begin with v2_030 signed by the old token, a v2_003 refresh, then v2_030 signed by a new
 * token, and the session must end up logged in with the user's id.
 */
package com.beltazo.tourvids.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.map.activity.LoginActivity;
import com.beltazo.tourvids.self.activity.SettingsActivity;
import com.beltazo.tourvids.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** A request signed with an expired token is answered access 0; the app refreshes the token (v2_003), re-signs and retries, and delivers the retry's reply. */
public class ReloginTest extends Accounts {

    @Test
    public void expiredTokenIsRefreshedAndTheRequestRetried() {
        String phone = newPhone();
        registerPhone(phone, "secret1");
        SessionManager session = guestSession();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.activity_setting_logout).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.login_account).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        ((EditText) login.findViewById(R.id.activityLogin_phone_num)).setText(phone);
        ((EditText) login.findViewById(R.id.activityLogin_pwd)).setText("secret1");
        login.findViewById(R.id.activityLogin_login).performClick();
        assertTrue(waitFor(login::isFinishing));
        // The token after login is kept so the retry's token can be shown to differ from it.
        String oldToken = session.getAccount().getAccessToken();

        // Tokens expire only after the login, so the next signed call is the first to fail; from
        // marks where that call's requests start in the log.
        server.expireTokens();
        int from = server.requests().size();
        shadowOf(settings).receiveResult(started, Activity.RESULT_OK, null); // the chooser's screen loads the new user's info (v2_030)
        int id = (Integer) boundUser(1, phone).get("id");
        // The session gets the user's id only from the retried v2_030, so waiting for it also
        // waits for the whole refresh and retry.
        assertTrue(waitFor(() -> session.getAccount().getId() == id));
        List<String> seen = server.requests().subList(from, server.requests().size());
        // The log shows a token as its first 8 characters followed by an ellipsis.
        assertEquals("GET v2_030 token=" + oldToken.substring(0, 8) + "…", seen.get(0));
        assertTrue(seen.get(1).startsWith("GET v2_003 refresh_token="));
        String newToken = session.getAccount().getAccessToken();
        assertTrue(!newToken.equals(oldToken));
        // The third request is the same call re-signed with the refreshed token.
        assertEquals("GET v2_030 token=" + newToken.substring(0, 8) + "…", seen.get(2));
        assertTrue(session.getAccount().isLoggedIn());
    }
}
