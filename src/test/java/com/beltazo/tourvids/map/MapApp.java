package com.beltazo.tourvids.map;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.beltazo.tourvids.AppTest;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.SplashActivity;
import com.beltazo.tourvids.TourvidsMainActivity;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.discovery.home.MapFragment;
import com.beltazo.tourvids.discovery.recommend.RecommendTag;
import com.beltazo.tourvids.map.activity.LoginActivity;
import com.beltazo.tourvids.map.activity.MediaScanCardActivity;
import com.beltazo.tourvids.map.activity.TagMediaActivity;
import com.beltazo.tourvids.map.data.Cluster;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.util.FileDigest;
import com.google.gson.JsonObject;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Fixtures of the map tests: other users and their media made with signed backend calls, "me" logged in through
 *  LoginActivity, the app started from the splash, and readers of what the map and the media grids show. */
abstract class MapApp extends AppTest {
    static final class User {
        int id;
        String phone, pwd = "secret1", token;
    }

    /** A new phone user (SMS code read from the backend, then sign-up). */
    static User register() {
        User u = new User();
        // "1" plus ten zero-padded digits is always an 11-digit number. For example, nanoTime
        // 123456789012345 gives 6789012345, so the phone is "16789012345"; 42 would give
        // "10000000042".
        u.phone = "1" + String.format("%010d", Math.abs(System.nanoTime()) % 10000000000L);
        call("v2_008", "phone", u.phone, "type", "0");
        // The code sent by SMS is read from the test backend, and the password is sent digested.
        JsonObject r = call("v2_009", "os", "Android", "phone", u.phone, "val_code", server.smsCode(u.phone), "password", FileDigest.digest(u.pwd));
        u.id = r.get("id").getAsInt();
        u.token = r.get("access_token").getAsString();
        return u;
    }

    /**
     * Static, so each blob is uploaded on first use and reused by every later upload in the same
     * JVM.
     */
    private static String videoUrl, pictureUrl;

    /** A media item of the user at a place, registered as the app does after a cloud upload (v2_004); returns its id.
     *  Type 0 is a video (an mp4 with a cover picture), 1 a photo; the files are in the backend's cloud store. */
    static int upload(User u, String title, double lat, double lon, int type, String... tagIds) {
        if (videoUrl == null) {
            videoUrl = blob("clip.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
            pictureUrl = blob("picture.png", png());
        }
        // A fresh file_md5 on every call keeps uploads from colliding. Photos send an empty cover.
        JsonObject r = call("v2_004", "token", u.token, "title", title, "file_size", "12", "file_md5", "sha" + System.nanoTime(), "width", "640", "height", "480",
                "longtitude", "" + lon, "latitude", "" + lat, "file_url", type == 0 ? videoUrl : pictureUrl, "thumb", pictureUrl, "cover", type == 0 ? pictureUrl : "",
                "type", "" + type, "tag_id", String.join(",", tagIds));
        // The id comes back as a string.
        return Integer.parseInt(r.get("video_id").getAsString());
    }

    static String videoUrl() {
        return videoUrl;
    }

    /** A file in the backend's cloud store (where an upload puts it); returns its URL. */
    static String blob(String name, byte[] data) {
        try {
            // The nanoTime path segment gives every blob its own URL.
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/cos/td/" + System.nanoTime() + "/" + name).openConnection();
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.getOutputStream().write(data);
            // Reading the response completes the PUT, and it throws if the server answers with an
            // error status.
            c.getInputStream().close();
            return c.getURL().toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static byte[] png() {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366aa);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** No one logged in: the session after logging out, with a guest registered as the splash does it on a fresh install. */
    static void anonymous() {
        SessionManager session = SessionManager.getInstance();
        session.initialize();
        session.createAnonymousSession();
        session.checkLogin(null);
        // Waits until the session starts refreshing after checkLogin.
        if (!waitFor(session::isRefreshing)) throw new AssertionError("no guest session");
    }

    static final List<ActivityController<?>> opened = new ArrayList<>();

    /** An activity built and started with this Intent, as the system does; destroyed after the test (so that it stops listening to the session). */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Added at the front, so closeActivities tears activities down newest first.
        opened.add(0, controller);
        return controller.get();
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : opened) {
            try {
                // Tearing down from the resumed state; an activity that is already destroyed
                // throws, and that is ignored.
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished and destroyed
            }
        }
        // The list is static, so it is emptied before the next test.
        opened.clear();
    }

    /** A new user, logged in through the app's LoginActivity (phone + password), with the session's user info loaded.
     *  Whoever was logged in before (in an earlier test) logs out first. */
    static User login() {
        User me = register();
        // Logs out whoever an earlier test left logged in before logging the new user in.
        anonymous();
        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.activityLogin_phone_num)).setText(me.phone);
        ((EditText) login.findViewById(R.id.activityLogin_pwd)).setText(me.pwd);
        login.findViewById(R.id.activityLogin_login).performClick();
        // LoginActivity finishes itself once the login succeeds.
        if (!waitFor(login::isFinishing)) throw new AssertionError("login did not finish");
        SessionManager session = SessionManager.getInstance();
        session.refreshUserInfo();
        // Only returns once the session's account carries this user's id.
        if (!waitFor(() -> String.valueOf(me.id).equals(session.getAccount().getUserId()))) throw new AssertionError("user info not loaded");
        return me;
    }

    /** Splash -> TourvidsMainActivity, as the launcher starts it (the splash checks the stored session). */
    static TourvidsMainActivity startApp() {
        SplashActivity splash = open(SplashActivity.class, null);
        View go = splash.findViewById(R.id.activitySliders_go_ahead);
        // The intro slider appears only on some starts. Its go button is expected on page 3.
        if (go != null && splash.findViewById(R.id.activitySliders_viewPager) != null) {
            ((ViewPager) splash.findViewById(R.id.activitySliders_viewPager)).setCurrentItem(3);
            waitFor(go::isShown);
            go.performClick();
        }
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // Each poll idles the main looper by 500 ms, so the splash's delayed start is able to
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return (next[0] = shadowOf(splash).getNextStartedActivity()) != null;
        });
        return open(TourvidsMainActivity.class, next[0]);
    }

    /** The map tab, once its AMap view has loaded: the AMap SDK calls onMapLoaded when its tiles are drawn, and no tiles come here. */
    static MapFragment loadedMap(TourvidsMainActivity main) {
        waitFor(SessionManager.getInstance()::isRefreshing);
        // Assumes the map fragment is the first one in the main activity.
        MapFragment map = (MapFragment) main.getSupportFragmentManager().getFragments().get(0);
        // Called by hand because no tiles load here.
        map.onMapLoaded();
        return map;
    }

    static AMap amap(MapFragment map) {
        return ((MapView) map.getView().findViewById(R.id.fragmentMap_map)).getMap();
    }

    /** The markers that the map fragment has put on the AMap (MapFragment.markersByTab). */
    @SuppressWarnings("unchecked")
    static List<Marker> markers(MapFragment map) {
        try {
            // The field is looked up by name, so renaming it breaks this at runtime rather than at
            // compile time.
            java.lang.reflect.Field f = MapFragment.class.getDeclaredField("markersByTab");
            f.setAccessible(true);
            List<Marker> all = new ArrayList<>();
            for (List<Marker> l : ((Map<Integer, List<Marker>>) f.get(map)).values()) all.addAll(l);
            return all;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The marker whose cluster holds n media, centred at lat (within 0.01 degrees); null if none. */
    static Marker marker(MapFragment map, int n, double lat) {
        for (Marker m : markers(map)) {
            Cluster c = (Cluster) m.getObject();
            // The tolerance is 0.01 degrees; for example, a cluster at 1.004 matches lat 1.0.
            if (c.getMediaCount() == n && Math.abs(c.getLatitude() - lat) < 0.01) return m;
        }
        return null;
    }

    /** The ids of the media inside the clusters on the map (the clusters made on the phone carry their media). */
    static Set<Integer> shownIds(MapFragment map) {
        Set<Integer> ids = new HashSet<>();
        for (Marker m : markers(map))
            for (RemoteMedia x : ((Cluster) m.getObject()).getMedias()) ids.add(x.getId());
        return ids;
    }

    /** The views with this id under root. */
    static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), id));
        return out;
    }

    /** The texts of the views with this id under root. */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        for (View v : views(root, id)) out.add(((TextView) v).getText().toString());
        return out;
    }

    /** The titles in a media grid (VideoGridAdapter cells) under root. */
    static List<String> cellTitles(View root) {
        return texts(root, R.id.popup_window_video_title);
    }

    /** The media list of a tag, opened with the Intent that a card's tag link builds (MediaScanCardActivity.onTagClicked). */
    static TagMediaActivity tagList(int tagId, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagMediaActivity.class).putExtra("TAG", new RecommendTag(tagId, name));
        return open(TagMediaActivity.class, intent);
    }

    /** Taps the cell with this title in the activity's media grid; returns the card viewer it starts, built with that Intent. */
    static MediaScanCardActivity openCard(Activity list, String title) {
        View root = list.getWindow().getDecorView();
        if (!waitFor(() -> cellTitles(root).contains(title))) throw new AssertionError(title + " not in " + cellTitles(root));
        // A title's index is used on the image views, which holds only while every cell has one
        // title and one image.
        views(root, R.id.popup_window_video_cell_image).get(cellTitles(root).indexOf(title)).performClick();
        MediaScanCardActivity card = open(MediaScanCardActivity.class, shadowOf(list).getNextStartedActivity());
        // The result is not checked; a card that is still loading is returned as it is.
        waitFor(() -> !cardView(card).findViewById(R.id.media_scan_loading).isShown());
        return card;
    }

    /** The page of the card viewer that shows the current media. */
    static View cardView(MediaScanCardActivity card) {
        ViewPager pager = (ViewPager) card.findViewById(R.id.activity_media_scan_card_view_pager);
        // Each page is tagged with its position.
        return pager.findViewWithTag(pager.getCurrentItem());
    }
}
