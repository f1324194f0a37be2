/*
 * Drives the app's start-up shell under Robolectric against the fake backend `server`, checking
 * what reached it through `server.requests()` and `server.state()`. Most tests start from
 * mainController, which runs the splash of a fresh process, waits for the session to log in and
 * builds the main screen from the intent the splash started. Upload tests first set the network
 * with networkChange, because whether a hand-off asks before uploading depends on
 * GlobalBean.wifiConnected. Push tests start from loggedInApp, then dispatch JSON messages through
 * PushAgent and follow the activities each tap starts. State shared across these steps lives in
 * the "config" and "umeng_push" preferences, the GlobalBean statics and the SessionManager
 * singleton.
 */
package com.beltazo.tourvids.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beltazo.tourvids.AppTest;
import com.beltazo.tourvids.CameraMainActivity;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.SplashActivity;
import com.beltazo.tourvids.TourvidsMainActivity;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.discovery.activity.WebAtyActivity;
import com.beltazo.tourvids.discovery.home.DiscoveryFragment;
import com.beltazo.tourvids.map.activity.LoginActivity;
import com.beltazo.tourvids.publish.PublishApp;
import com.beltazo.tourvids.self.activity.DraftActivity;
import com.beltazo.tourvids.self.activity.NoticesActivity;
import com.beltazo.tourvids.self.activity.SettingsActivity;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.util.DeviceUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/** Group A: start-up and app shell (splash, session bootstrap, media index, tabs, exit, push, network). */
public class ShellTest extends AppTest {
    /**
     * The Robolectric application, so the preferences and broadcasts used here are the ones the
     * app code sees.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private void returningUser() {
        // commit writes synchronously, so the flag is stored before the next SplashActivity is
        // built and the splash skips the slides.
        app.getSharedPreferences("config", 0).edit().putBoolean("SHARED_PREFERENCES_FIRST_INSTALL", false).commit();
    }

    /** A new app process started by a returning user: splash -> (session ready) -> the main screen it opens. */
    private ActivityController<TourvidsMainActivity> mainController() {
        Shell.newProcess();
        GlobalBean.uploadConfirmed = false; // asked once per app process
        returningUser();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // This intent becomes the main screen's intent, so extras the splash passes on (such as
        // those of a tapped push) reach it.
        Intent next = Shell.nextStarted(splash.get());
        // The splash is torn down here, as the system would do after it finishes.
        splash.pause().stop().destroy();
        // The main screen is built only once the session has logged in, as a guest unless a login
        // was stored; assertTrue fails the test if waitFor gives up first.
        assertTrue(waitFor(() -> SessionManager.getInstance().getAccount().isLoggedIn()));
        return Robolectric.buildActivity(TourvidsMainActivity.class, next).setup();
    }

    @Test
    public void firstInstallSlidesLeadToMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((ViewPager) splash.findViewById(R.id.activitySliders_viewPager)).setCurrentItem(3);
        waitFor(() -> splash.findViewById(R.id.activitySliders_go_ahead).isShown());
        assertFalse(splash.findViewById(R.id.activitySliders_layout_cover).isShown()); // not drawn over the slides
        splash.findViewById(R.id.activitySliders_go_ahead).performClick();
        Intent next = Shell.nextStarted(splash);
        assertEquals(TourvidsMainActivity.class.getName(), next.getComponent().getClassName());
        // The default passed is true, so the assertion passes only if the click stored false, not
        // if the key is missing.
        assertFalse(app.getSharedPreferences("config", 0).getBoolean("SHARED_PREFERENCES_FIRST_INSTALL", true));
    }

    // No slides after the first start
    @Test
    public void returningUserGoesStraightToMain() {
        returningUser();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A returning user's splash has no slide pager in its layout, so the lookup gives null.
        assertNull(splash.findViewById(R.id.activitySliders_viewPager));
        Intent next = Shell.nextStarted(splash);
        assertEquals(TourvidsMainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself after starting the main screen.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashRegistersGuestAndLoadsUserInfo() {
        Shell.newProcess();
        returningUser();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(waitFor(() -> SessionManager.getInstance().getAccount().isLoggedIn()));
        SessionManager session = SessionManager.getInstance();
        assertTrue(GlobalBean.reachable);
        assertTrue(session.isAnonymous());
        String token = session.getAccount().getAccessToken();
        List<String> requests = server.requests();
        // The fake server logs each request as one line of method, endpoint and parameters; this
        // is the guest registration of the device.
        assertTrue(requests.contains("GET v2_002 platform_type=0 guid=" + DeviceUtil.getGuid() + " os=Android"));
        // Only the token's first 8 characters are matched, so the rest of the logged line may
        // differ; a token shorter than 8 characters would make substring throw.
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("GET v2_030 token=" + token.substring(0, 8))));
        @SuppressWarnings("unchecked") List<Map<String, Object>> users = (List<Map<String, Object>>) server.state().get("users");
        // The server stores the guest with nickname "guest" plus its id, e.g. id 42 gives
        // "guest42"; the ids are compared with equals, so both sides must be the same type.
        assertTrue(users.stream().anyMatch(u -> u.get("id").equals(session.getAccount().getId())
                && ("guest" + session.getAccount().getId()).equals(u.get("nickname"))));
    }

    // What the camera put into the media store is listed as a draft
    @Test
    public void cameraMediaIsIndexedForDrafts() throws Exception {
        Shell.mediaStore();
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "tourvids");
        album.mkdirs();
        File video = new File(album, "VID_1.mp4"), photo = new File(album, "IMG_1.jpg"), other = new File(album, "IMG_2.jpg");
        // 64 zero bytes make each file exist and be non-empty before its media store row points at
        // it.
        for (File f : new File[]{video, photo, other}) try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[64]); }
        ContentValues v = new ContentValues();
        v.put(MediaStore.Video.Media.DATA, video.getPath());
        // The video is marked by its ARTIST column, the photo below by its DESCRIPTION.
        v.put(MediaStore.Video.Media.ARTIST, "tourvids");
        v.put(MediaStore.Video.Media.DESCRIPTION, "90#2");
        v.put(MediaStore.Video.Media.DURATION, 3000);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        ContentValues p = new ContentValues();
        p.put(MediaStore.Images.Media.DATA, photo.getPath());
        p.put(MediaStore.Images.Media.DESCRIPTION, "tourvids");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, p);
        // No tourvids marker on this row.
        ContentValues o = new ContentValues(); // another app's photo
        o.put(MediaStore.Images.Media.DATA, other.getPath());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, o);

        TourvidsMainActivity main = mainController().get();
        main.findViewById(R.id.activityTourvidsMain_layout_personal_tab).performClick();
        main.findViewById(R.id.popup_window_self_draft).performClick();
        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Of the three rows inserted, only the marked video and photo are listed, so the count is
        // 2.
        assertEquals(2, ((RecyclerView) drafts.findViewById(R.id.activity_draft_list)).getAdapter().getItemCount());
    }

    @Test
    public void tabsSwitchScreens() {
        TourvidsMainActivity main = mainController().get();
        // Looked up once, before any tab change, so the same card view is checked after each
        // click.
        View card = main.findViewById(R.id.popup_window_self_detail);
        main.findViewById(R.id.activityTourvidsMain_layout_discovery_tab).performClick();
        // Fragment transactions run later on the main looper, so the test waits for the fragment
        // to become visible instead of checking at once.
        assertTrue(waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DiscoveryFragment && f.isVisible())));
        main.findViewById(R.id.activityTourvidsMain_layout_shoot_tab).performClick();
        // The shoot tab starts the camera activity instead of switching to a fragment.
        assertEquals(CameraMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.activityTourvidsMain_layout_personal_tab).performClick();
        assertEquals(View.VISIBLE, card.getVisibility());
        // A guest session shows the not_login text as nickname.
        assertEquals(main.getString(R.string.not_login), ((TextView) main.findViewById(R.id.popup_window_usr_info_nickname)).getText().toString());
        main.findViewById(R.id.activityTourvidsMain_layout_map_tab).performClick();
        // assertNotEquals accepts both INVISIBLE and GONE.
        assertNotEquals(View.VISIBLE, card.getVisibility());
    }

    @Test
    public void backTwiceExits() {
        TourvidsMainActivity main = mainController().get();
        // The first press is consumed and only shows the toast.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(main.getString(R.string.exit_notice_click_more), ShadowToast.getTextOfLatestToast());
        // A second press right after ends the process; Exits.trap returns the exception it raised,
        // whose message carries the exit status.
        SecurityException exit = Exits.trap(() -> main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("exit 0", exit.getMessage());
    }

    /** The upload hand-off that ShareMediaFinishRunnable sends back to the main screen: a photo of the tourvids album. */
    private void handOffPhoto(ActivityController<TourvidsMainActivity> main) throws Exception {
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "tourvids");
        album.mkdirs();
        // nanoTime keeps names apart, so a second hand-off in one test does not overwrite the
        // first file.
        File photo = new File(album, "IMG_" + System.nanoTime() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // A real 64x48 JPEG, matching the width and height given to the bean below.
        try (FileOutputStream out = new FileOutputStream(photo)) { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out); }
        // Size and modification time are read from the written file, so the bean describes it as
        // it is on disk.
        handOff(main, new MediaItemBean(-1, photo.lastModified(), "", photo.length(), photo.getPath(), "image/jpeg", "tourvids",
                photo.getName(), photo.getName(), 64, 48, "0", "tourvids", -100000.0, -100000.0, -100000.0, "2"));
    }

    /** The same hand-off for any media item. */
    private void handOff(ActivityController<TourvidsMainActivity> main, MediaItemBean item) {
        Intent intent = new Intent(main.get(), TourvidsMainActivity.class);
        intent.putExtra("SHARE_DESCRIPTION", "at the sea");
        intent.putExtra("SHARE_TYPE", 0);
        intent.putExtra("SELECT_TAG", "");
        intent.putExtra("MEDIA_ITEM_BEAN", item);
        // newIntent delivers the hand-off to the running main screen instead of building a new
        // one.
        main.newIntent(intent);
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper runs the work the button posted, so the caller's assertions see
        // its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Requests of an upload: cloud signatures, cloud files, the v2_004 notice. */
    private static long uploads(int from) {
        List<String> r = server.requests();
        // Counts only requests logged after index `from`, e.g. from 10 with 14 requests, two of
        // them matching, gives 2; callers take the snapshot before the hand-off.
        return r.subList(from, r.size()).stream().filter(x -> x.matches(".*(v2_055|v2_056|v2_004|/cos/).*")).count();
    }

    private static int mediaCount() {
        // A missing "media" key would make size() throw.
        return ((List<?>) server.state().get("media")).size();
    }

    private void networkChange(boolean wifi) {
        // The network is switched first so the app reads the new state when the broadcast below
        // reaches it.
        Shell.network(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Returns only once the app has taken the change into GlobalBean.wifiConnected; the
        // waitFor result is not checked here.
        waitFor(() -> GlobalBean.wifiConnected == wifi);
    }

    // An upload is running -> ask first; exiting leaves what was published before
    @Test
    public void exitAsksWhileUploading() throws Exception {
        ActivityController<TourvidsMainActivity> main = mainController();
        // On Wi-Fi the first video uploads with no dialog.
        networkChange(true);
        int media = mediaCount();
        handOff(main, PublishApp.video());
        // The published item appears as a new entry in the server's media list.
        assertTrue(waitFor(() -> mediaCount() > media));
        // The old count is the index of the first new entry, e.g. 3 entries before gives index 3.
        String video = (String) ((Map<?, ?>) ((List<?>) server.state().get("media")).get(media)).get("videoUrl");
        networkChange(false);
        handOffPhoto(main);
        // reset forgets the mobile-data prompt the photo hand-off opened, so the latest dialog
        // below is the exit one.
        ShadowAlertDialog.reset();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // This second press would exit, but with the photo upload pending it opens the dialog
        // instead.
        main.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.get().getString(R.string.video_uploading_but_exit_message), shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog without exiting.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        main.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button exits, so trap returns an exception.
        assertNotNull(Exits.trap(() -> click(again, AlertDialog.BUTTON_POSITIVE)));
        assertFalse(waitFor(() -> server.blob(video.substring(video.indexOf("/cos/") + 5)) == null));
    }

    // On mobile data the upload waits for the user's yes
    @Test
    public void mobileNetworkAsksBeforeUpload() throws Exception {
        ActivityController<TourvidsMainActivity> main = mainController();
        networkChange(false);
        assertFalse(GlobalBean.wifiConnected);
        // Snapshot taken before the hand-off so uploads() counts only what follows it.
        int before = server.requests().size(), media = mediaCount();
        handOffPhoto(main);
        // The prompt is open straight after the hand-off.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.get().getString(R.string.video_upload_use_mobile_net_message), shadowOf(dialog).getMessage().toString());
        // The condition never holds, so this only lets queued work run for as long as waitFor
        // keeps trying, giving a wrongly started upload time to show up before the zero count
        // below.
        waitFor(() -> false);
        assertEquals(0, uploads(before));
        // Only the yes lets the upload run.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> mediaCount() > media));
    }

    // On Wi-Fi it uploads straight away
    @Test
    public void wifiUploadsWithoutAsking() throws Exception {
        ActivityController<TourvidsMainActivity> main = mainController();
        networkChange(true);
        assertTrue(GlobalBean.wifiConnected);
        // reset drops any dialog from earlier steps, so the null check below sees only what this
        // hand-off opens.
        ShadowAlertDialog.reset();
        int before = server.requests().size(), media = mediaCount();
        handOffPhoto(main);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(waitFor(() -> mediaCount() > media));
    }

    /** The phone login screen: fill, log in, and it finishes (and is gone, as the system would see to). */
    private static void fillLogin(Intent intent, String phone) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.activityLogin_phone_num)).setText(phone);
        ((EditText) login.findViewById(R.id.activityLogin_pwd)).setText("secret1");
        login.findViewById(R.id.activityLogin_login).performClick();
        // The login screen finishes itself once the server accepts the phone and password.
        assertTrue(waitFor(login::isFinishing));
        // Destroyed here, as the system would after it finishes.
        controller.pause().stop().destroy();
    }

    /** A phone user who logged in before: the app starts with the stored login. */
    private ActivityController<TourvidsMainActivity> loggedInApp() {
        // newPhone gives a number not used before, and registerPhone creates its account on the
        // server.
        String phone = newPhone();
        Shell.registerPhone(phone, "secret1", server);
        // The first process starts as a guest and is torn down before the login.
        mainController().pause().stop().destroy();
        fillLogin(new Intent(app, LoginActivity.class), phone);
        // A second process starts with the login stored by fillLogin, so the session is no longer
        // anonymous.
        ActivityController<TourvidsMainActivity> main = mainController();
        assertFalse(SessionManager.getInstance().isAnonymous());
        // Clears what the earlier steps started, so later getNextStartedActivity calls see only
        // what the tests' own taps start.
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    private static UMessage push(String json) throws Exception {
        // Wraps the JSON as the push agent's message type, ready for dispatch.
        return new UMessage(new JSONObject(json));
    }

    private Notification dispatchNotification(String json) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Counting first lets the wait below tell a new notification from older ones.
        int before = shadowOf(nm).getAllNotifications().size();
        PushAgent.getInstance(app).dispatch(push(json));
        assertTrue(waitFor(() -> shadowOf(nm).getAllNotifications().size() > before));
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // The last one is the notification this dispatch posted.
        return all.get(all.size() - 1);
    }

    private void tap(Notification notification) throws Exception {
        // Sends the notification's content intent as a tap would.
        notification.contentIntent.send();
        // peek leaves the started intent in place for the test to read with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
    }

    @Test
    public void pushAliasFollowsLoginAndLogout() {
        String phone = newPhone();
        Shell.registerPhone(phone, "secret1", server);
        TourvidsMainActivity main = mainController().get();
        SharedPreferences push = app.getSharedPreferences("umeng_push", 0);
        // The default is true, so this passes only if false was stored.
        assertFalse(push.getBoolean("enabled", true)); // a guest gets no pushes
        main.findViewById(R.id.activityTourvidsMain_layout_personal_tab).performClick();
        main.findViewById(R.id.popup_window_usr_info_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_account).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        fillLogin(started, phone);
        // Feeds the login result back to the main screen, as on return from the login activity.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        String userId = SessionManager.getInstance().getAccount().getUserId();
        // Once logged in, the push alias is set to the user id.
        assertTrue(waitFor(() -> userId.equals(push.getString("alias_TourvidsUserID", null))));
        assertTrue(push.getBoolean("enabled", false));
        // The nickname is "user" plus the phone from index 7, e.g. "13800001234" gives "user1234".
        assertEquals("user" + phone.substring(7), ((TextView) main.findViewById(R.id.popup_window_usr_info_nickname)).getText().toString());

        main.findViewById(R.id.popup_window_self_settings).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.activity_setting_logout).performClick();
        // Logging out removes the alias and switches pushes off again.
        assertTrue(waitFor(() -> !push.contains("alias_TourvidsUserID")));
        assertFalse(push.getBoolean("enabled", true));
    }

    // A logged-in start registers the alias; a custom message is shown, a notification uses the app's layout
    @Test
    public void pushMessagesReachTheHandler() throws Exception {
        loggedInApp();
        SharedPreferences push = app.getSharedPreferences("umeng_push", 0);
        assertTrue(waitFor(() -> SessionManager.getInstance().getAccount().getUserId().equals(push.getString("alias_TourvidsUserID", null))));
        // A message with display_type custom is shown as a toast of its custom text.
        PushAgent.getInstance(app).dispatch(push("{\"msg_id\":\"m1\",\"display_type\":\"custom\",\"body\":{\"custom\":\"New tours near you\"}}"));
        assertTrue(waitFor(() -> "New tours near you".equals(ShadowToast.getTextOfLatestToast())));
        Notification n = dispatchNotification("{\"msg_id\":\"m2\",\"body\":{\"ticker\":\"Fans\",\"title\":\"New fan\",\"text\":\"Ann follows you\",\"builder_id\":1}}");
        assertEquals("Fans", n.tickerText.toString());
        assertEquals(R.layout.notification_view, n.contentView.getLayoutId());
    }

    // The app runs -> the notices page, or the web page of the push
    @Test
    public void tappingPushOpensNoticesOrWebPage() throws Exception {
        loggedInApp();
        // push_type 1 opens the notices page with SYS_ITEM_INDEX 1; the default -1 fails the check
        // below if the extra is missing.
        tap(dispatchNotification("{\"msg_id\":\"m3\",\"body\":{\"title\":\"New comment\",\"after_open\":\"go_activity\"},\"extra\":{\"push_type\":1}}"));
        Intent notices = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticesActivity.class.getName(), notices.getComponent().getClassName());
        assertEquals(1, notices.getIntExtra("SYS_ITEM_INDEX", -1));
        // push_type 0 with a url opens the web page with that url as WEB_URL.
        tap(dispatchNotification("{\"msg_id\":\"m4\",\"body\":{\"title\":\"Tour week\",\"after_open\":\"go_activity\",\"url\":\"http://127.0.0.1/aty/1\"},\"extra\":{\"push_type\":0}}"));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebAtyActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/aty/1", web.getStringExtra("WEB_URL"));
    }

    // The app is not running -> launcher -> splash -> main -> notices
    @Test
    public void tappingPushStartsAppWhenNotRunning() throws Exception {
        ActivityController<TourvidsMainActivity> running = loggedInApp();
        Notification n = dispatchNotification("{\"msg_id\":\"m5\",\"body\":{\"title\":\"New like\",\"after_open\":\"go_activity\"},\"extra\":{\"push_type\":3}}");
        // The main screen is destroyed after the notification is posted but before the tap, so the
        // tap finds no running main screen.
        running.pause().stop().destroy();
        tap(n);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // The splash gets the launch intent, so the push's data can pass to the main screen
        // through the splash's next intent.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        TourvidsMainActivity main = Robolectric.buildActivity(TourvidsMainActivity.class, Shell.nextStarted(splash)).setup().get();
        // The main screen itself then opens the notices page, with SYS_ITEM_INDEX 3 from push_type
        // 3.
        Intent notices = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticesActivity.class.getName(), notices.getComponent().getClassName());
        assertEquals(3, notices.getIntExtra("SYS_ITEM_INDEX", -1));
    }
}
