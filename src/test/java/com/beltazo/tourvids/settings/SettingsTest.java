/*
 * Exercises the personal info, settings, push message, about and policy screens against the test
 * server. Tests create and log in a user with Api and drive views by id, or in one case by touch
 * events. They then check the server's stored users, the fields v2_030 returns, the requests it
 * logged, toasts, dialogs and started intents. Of the shared helpers, user finds a user record in
 * server.state() by id, and chooseNickname fills in and confirms the nickname dialog. Global state
 * such as GlobalBean and SessionManager is set inside the tests that depend on it.
 */
package com.beltazo.tourvids.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.beltazo.tourvids.AppTest;
import com.beltazo.tourvids.PolicyActivity;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.discovery.activity.WebNormalActivity;
import com.beltazo.tourvids.self.activity.AboutActivity;
import com.beltazo.tourvids.self.activity.PushMsgActivity;
import com.beltazo.tourvids.self.activity.SettingsActivity;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.share.dialog.LoginDialog;
import com.beltazo.tourvids.widget.SliderSwitch;
import com.beltazo.tourvids.discovery.Api;
import com.beltazo.tourvids.self.activity.ClipImageActivity;
import com.beltazo.tourvids.self.activity.PersonalInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The Me card's personal info and the settings screens. */
public class SettingsTest extends AppTest {

    /**
     * String.valueOf lets a numeric id in the state match the string id from Api.newUser; the
     * method returns null when no user has that id.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> user(String id) {
        for (Map<String, Object> u : (List<Map<String, Object>>) server.state().get("users"))
            if (String.valueOf(u.get("id")).equals(id)) return u;
        return null;
    }

    /** Types a nickname into the personal info screen's nickname dialog. */
    static void chooseNickname(PersonalInfoActivity info, String nickname) {
        // The nickname dialog is taken as the latest dialog, so it must be the one this click just
        // opened.
        info.findViewById(R.id.activity_personal_info_layout_nickname).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nick_name_input)).setText(nickname);
        dialog.findViewById(R.id.nick_name_ok).performClick();
    }

    /**
     * Saving a new nickname with the female option stores the nickname and gender "0" on the
     * server, and the screen finishes with RESULT_OK.
     */
    @Test
    public void personalInfoSavesNewNicknameAndGender() {
        String[] me = Api.newUser(server, "before" + System.nanoTime());
        Api.login(me[0]);
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();

        String nick = "after" + System.nanoTime();
        chooseNickname(info, nick);
        info.findViewById(R.id.activity_personal_info_female).performClick();
        // The wait's result is not asserted, so a save button that never enables shows up as the
        // later isFinishing wait failing.
        waitFor(() -> info.findViewById(R.id.activity_personal_info_save).isEnabled());
        info.findViewById(R.id.activity_personal_info_save).performClick();

        assertTrue(waitFor(info::isFinishing));
        assertEquals(nick, user(me[2]).get("nickname"));
        assertEquals("0", user(me[2]).get("gender"));
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
    }

    /**
     * A gallery picture is cropped in ClipImageActivity and uploaded as the avatar, while saving
     * with a nickname another user already holds is refused with the nickname_exist toast.
     */
    @Test
    public void personalInfoUploadsAGalleryPictureCroppedAsTheAvatar() throws Exception {
        String[] me = Api.newUser(server, null);
        Api.login(me[0]);
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();

        info.findViewById(R.id.activity_personal_info_head_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.head_from_gallery).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(info.getExternalCacheDir(), "gallery" + me[2] + ".png");
        // A 400×300 PNG is written into the external cache dir and handed back as the picked
        // picture's Uri.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo))); // the gallery app answers

        // The next started intent is the crop step, which runs in a real ClipImageActivity.
        Intent crop = shadowOf(info).getNextStartedActivity();
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop).setup().get();
        clip.findViewById(R.id.activityClipImage_select).performClick();
        assertTrue(waitFor(clip::isFinishing));
        // The crop screen's result code and intent are handed back to the info screen as if
        // Android had returned them.
        shadowOf(info).receiveResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        // A second user supplies a nickname that is certainly taken; index 3 of newUser's result
        // is the nickname.
        String taken = Api.newUser(server, "taken" + System.nanoTime())[3];
        chooseNickname(info, taken);
        info.findViewById(R.id.activity_personal_info_save).performClick();

        // the new picture is stored, the taken nickname is refused and the screen stays for another one
        assertTrue(waitFor(() -> info.getString(R.string.nickname_exist).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(info.isFinishing());
        // The stored head URL must lie under the server's /cos/ path, and the rest of the URL is
        // the blob key, whose bytes must be non-empty.
        String head = (String) user(me[2]).get("user_head");
        assertTrue(head, head.startsWith(server.url() + "/cos/"));
        assertTrue(server.blob(head.substring((server.url() + "/cos/").length())).length > 0);
    }

    /**
     * Each call builds a fresh SettingsActivity through setup().
     */
    static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Turning off the praise switch stores is_push_msg_like as 0 and leaves is_push_msg_comment at
     * 1.
     */
    @Test
    public void pushMessageSwitchIsStoredOnTheServer() {
        String[] me = Api.newUser(server, null);
        Api.login(me[0]);
        SettingsActivity settings = settings();
        settings.findViewById(R.id.activity_setting_push_msg).performClick();
        PushMsgActivity push = Robolectric.buildActivity(PushMsgActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        SliderSwitch praise = (SliderSwitch) push.findViewById(R.id.activity_push_msg_switch_praise);
        assertTrue(praise.isOn());

        praise.performClick();
        assertTrue(waitFor(() -> call("v2_030", "token", me[1]).get("is_push_msg_like").getAsInt() == 0));
        assertEquals(1, call("v2_030", "token", me[1]).get("is_push_msg_comment").getAsInt());
    }

    /**
     * Turning Wi-Fi autoplay off and then on again stores 0 and then 1 on the server, and sets
     * GlobalBean.autoPlay to match.
     */
    @Test
    public void wifiAutoPlaySwitchIsStoredAndDrivesAutoPlay() {
        String[] me = Api.newUser(server, null);
        Api.login(me[0]);
        GlobalBean.setNetworkState(false, true); // on Wi-Fi
        SettingsActivity settings = settings();
        SliderSwitch wifi = (SliderSwitch) settings.findViewById(R.id.activity_setting_wifi_switch);
        assertTrue(wifi.isOn());

        wifi.performClick();
        assertTrue(waitFor(() -> call("v2_030", "token", me[1]).get("is_wifi_auto_play").getAsInt() == 0));
        // autoPlay is checked right after the stored flag changes, so it must already be updated
        // by then.
        assertFalse(GlobalBean.autoPlay);
        wifi.performClick();
        assertTrue(waitFor(() -> call("v2_030", "token", me[1]).get("is_wifi_auto_play").getAsInt() == 1));
        assertTrue(GlobalBean.autoPlay);
    }

    /**
     * A 2048-byte file in the cache dir is shown as a nonzero KB size; clearing the cache then
     * shows 0.00B and deletes the file.
     */
    @Test
    public void clearCacheShowsTheSizeThenEmptiesTheCache() throws Exception {
        SettingsActivity[] s = new SettingsActivity[1];
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img" + System.nanoTime());
        java.nio.file.Files.write(cached.toPath(), new byte[2048]);
        cached.setLastModified(System.currentTimeMillis() - 60000);
        s[0] = settings();
        TextView size = (TextView) s[0].findViewById(R.id.activity_setting_cache_size);
        // The pattern accepts a nonzero first digit, then digits or dots, ending in KB, e.g.
        // "2.00KB".
        assertTrue(waitFor(() -> size.getText().toString().matches("[1-9][0-9.]*KB")));

        s[0].findViewById(R.id.activity_setting_clear_cache).performClick();
        assertTrue(waitFor(() -> "0.00B".equals(size.getText().toString())));
        assertFalse(cached.exists());
    }

    /**
     * Logging out makes the session anonymous, relabels the button, and sends v2_033 with the old
     * token, which v2_030 then refuses; a second tap, now as a guest, opens the LoginDialog.
     */
    @Test
    public void logoutEndsTheSessionOnTheServerThenOffersLogin() {
        SessionManager.getInstance().checkLogin(null); // the first start registers a guest
        assertTrue(waitFor(() -> SessionManager.getInstance().getAccount().isLoggedIn()));
        String[] me = Api.newUser(server, null);
        Api.login(me[0]);
        // The token is kept before logout, since afterwards the account belongs to the guest
        // session.
        String token = SessionManager.getInstance().getAccount().getAccessToken();
        SettingsActivity settings = settings();
        TextView logout = (TextView) settings.findViewById(R.id.activity_setting_logout);
        assertEquals(settings.getString(R.string.logout), logout.getText().toString());

        logout.performClick();
        assertTrue(SessionManager.getInstance().isAnonymous());
        assertEquals(settings.getString(R.string.login), logout.getText().toString());
        // Logged requests show only the token's first 8 characters followed by an ellipsis, so the
        // expected line is built the same way.
        assertTrue(waitFor(() -> server.requests().contains("GET v2_033 token=" + token.substring(0, 8) + "…")));
        assertEquals(0, call("v2_030", "token", token).get("access").getAsInt()); // that token no longer works
        // the guest session's refresh token is its own again, so it can be renewed
        assertEquals(1, call("v2_003", "refresh_token", SessionManager.getInstance().getAccount().getRefreshToken()).get("status").getAsInt());
        // The button now reads login, so the same click opens the LoginDialog instead of logging
        // out.
        logout.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The about screen shows "Tourvids 1.0" and opens PolicyActivity, whose text must be the
     * usage_policy string.
     */
    @Test
    public void aboutShowsTheVersionAndOpensTheUsagePolicy() {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.activity_setting_about).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("Tourvids 1.0", ((TextView) about.findViewById(R.id.activity_about_version)).getText().toString());

        about.findViewById(R.id.activity_about_usage_announce).performClick();
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        assertEquals(policy.getString(R.string.usage_policy), ((TextView) policy.findViewById(R.id.activityPolicy_tv_content)).getText().toString());
    }

    /**
     * The More videos row is reached by a real touch on its label rather than by performClick; it
     * must start WebNormalActivity with the vendor URL.
     */
    @Test
    public void moreVideosOpensTheVendorPage() {
        SettingsActivity settings = settings();
        View root = settings.getWindow().getDecorView();
        ArrayList<View> label = new ArrayList<>();
        // findViewsWithText finds the label by its string resource, since the row is not looked up
        // by id.
        root.findViewsWithText(label, settings.getString(R.string.more_video), View.FIND_VIEWS_WITH_TEXT);
        int[] at = new int[2];
        // getLocationInWindow gives the label's top-left corner, and one pixel inside it puts the
        // touch on the label.
        label.get(0).getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) // a finger on the row's label
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 1, at[1] + 1, 0));
        // Idling the main looper runs any handling the touch posted before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        WebNormalActivity page = Robolectric.buildActivity(WebNormalActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("http://www.vendor.example/more/index.html", shadowOf((WebView) page.findViewById(R.id.web_content)).getLastLoadedUrl());
    }
}
