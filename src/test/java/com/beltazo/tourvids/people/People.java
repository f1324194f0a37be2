package com.beltazo.tourvids.people;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltazo.tourvids.AppTest;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;
import com.beltazo.tourvids.map.activity.LoginActivity;
import com.beltazo.tourvids.map.data.MediaInfoManager;
import com.beltazo.tourvids.self.activity.UserMediaActivity;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.util.FileDigest;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/** Base of the people tests, with their fixtures: other users made with signed backend calls (as the app signs them), and "me" logged in through LoginActivity. */
abstract class People extends AppTest {
    static final class User {
        int id;
        /**
         * Every user gets the same password; login types it in plain, while sign-up sends its
         * FileDigest.digest.
         */
        String phone, pwd = "secret1", token, nickname;
    }

    /** The profile of a user, opened the way FansActivity / the cards open it (OTHER_USER = the RecommendUser of the row). */
    static UserMediaActivity profile(User u) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserMediaActivity.class);
        intent.putExtra("OTHER_USER", new RecommendUser().setId(u.id).setUserName(u.nickname));
        UserMediaActivity a = Robolectric.buildActivity(UserMediaActivity.class, intent).setup().get();
        // Waits until the user's media is loaded, so callers read a filled profile. The wait's
        // result is not checked.
        waitFor(() -> MediaInfoManager.getInstance().getUserMedia(u.id) != null);
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The row of a PullToRefresh list showing the text in its text view textId, once the list shows it. */
    static View row(View pullToRefreshList, int textId, String text) {
        ListView list = ((PullToRefreshListView) pullToRefreshList).getRefreshableView();
        waitFor(() -> row(list, textId, text) != null);
        // Searches again after the wait, so it can still return null if the row never appeared.
        return row(list, textId, text);
    }

    /** The row of the list whose text view textId shows the text (null while there is none). */
    static View row(ListView list, int textId, String text) {
        // Only laid-out children are searched, so rows scrolled off screen are not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(textId);
            if (t != null && text.equals(t.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /** Every view with this id under root, in layout order. */
    static java.util.List<View> all(View root, int id) {
        java.util.List<View> found = new java.util.ArrayList<>();
        // Depth-first, with the root itself included when its id matches.
        if (root.getId() == id) found.add(root);
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) found.addAll(all(((android.view.ViewGroup) root).getChildAt(i), id));
        return found;
    }

    static boolean follows(User a, User b) {
        // Matches the text of the backend state. The closing "}" stops followee=1 from matching
        // followee=12.
        return server.state().get("follows").toString().contains("follower=" + a.id + ", followee=" + b.id + "}");
    }

    /** A new phone user: SMS code (read from the backend), sign-up, and a nickname. */
    static User register(String nickname) {
        return register(nickname, "1");
    }

    /** A new phone user with a gender ("1" male, "0" female). */
    static User register(String nickname, String gender) {
        User u = new User();
        // "1" plus ten digits from nanoTime makes an 11-character number: nanoTime 123456789 gives
        // "10123456789".
        u.phone = "1" + String.format("%010d", Math.abs(System.nanoTime()) % 10000000000L);
        call("v2_008", "phone", u.phone, "type", "0");
        JsonObject r = call("v2_009", "os", "Android", "phone", u.phone, "val_code", server.smsCode(u.phone), "password", FileDigest.digest(u.pwd));
        // Sign-up answers with the new id and the access token used by later calls.
        u.id = r.get("id").getAsInt();
        u.token = r.get("access_token").getAsString();
        // The id suffix keeps nicknames unique, so rows can be found by nickname.
        u.nickname = nickname + u.id;
        call("v2_013", "token", u.token, "nickname", u.nickname, "gender", gender);
        return u;
    }

    /** A media item of the user at a place (v2_004, as after a cloud upload); returns its id. */
    static int upload(User u, String title, double lat, double lon) {
        // A fresh file_md5 on every call, so repeated uploads are never the same file.
        JsonObject r = call("v2_004", "token", u.token, "title", title, "file_size", "10", "file_md5", "sha" + System.nanoTime(), "width", "640", "height", "480",
                "longtitude", "" + lon, "latitude", "" + lat, "file_url", "http://127.0.0.1/cos/v.mp4", "thumb", "http://127.0.0.1/cos/t.jpg", "cover", "", "type", "0");
        return r.get("video_id").getAsInt();
    }

    static void follow(User follower, User followee) {
        call("v2_027", "token", follower.token, "user_id_be", "" + followee.id);
    }

    static int comment(User author, int videoId, String text) {
        // The new comment's id is read from data.comment_id of the answer.
        return call("v2_023", "token", author.token, "video_id", "" + videoId, "comment", text, "os", "Android").getAsJsonObject("data").get("comment_id").getAsInt();
    }

    /** A new user, logged in through the app's LoginActivity. */
    static User login() {
        return login(register("me"));
    }

    /** The user logs in through the app's LoginActivity (phone + password); then the session's user info is loaded. */
    static User login(User me) {
        SessionManager session = SessionManager.getInstance();
        // The session is reset before the login screen is built, so no earlier account carries
        // over.
        session.initialize();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activityLogin_phone_num)).setText(me.phone);
        ((EditText) login.findViewById(R.id.activityLogin_pwd)).setText(me.pwd);
        login.findViewById(R.id.activityLogin_login).performClick();
        // Fails loudly instead of letting the test run on without a session.
        if (!waitFor(login::isFinishing)) throw new AssertionError("login did not finish");
        session.refreshUserInfo();
        // Waits for this user's id specifically, not just any account, before returning.
        if (!waitFor(() -> session.getAccount().getId() == me.id)) throw new AssertionError("user info not loaded");
        return me;
    }
}
