package com.beltazo.tourvids.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.discovery.activity.WebNormalActivity;
import com.beltazo.tourvids.self.activity.NoticesActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The notification centre (comments, praises, new fans, system notices, unread badges), replying to a comment there. */
public class NoticesTest extends People {
    ActivityController<NoticesActivity> screen;
    User me, fan;

    private NoticesActivity notices() {
        me = register("me");
        fan = register("fan");
        // Everything is seeded on the backend before login, so the first load of the centre
        // already holds it.
        int video = upload(me, "my trip", 30.6, 104.0);
        comment(fan, video, "nice one");
        call("v2_025", "token", fan.token, "video_id", "" + video);
        follow(fan, me);
        server.addNotice(me.id, "Tourvids", "welcome aboard", "http://127.0.0.1/aty.html");
        login(me);
        screen = Robolectric.buildActivity(NoticesActivity.class, new Intent(RuntimeEnvironment.getApplication(), NoticesActivity.class)).setup();
        return screen.get();
    }

    @After
    public void close() {
        // Ends the activity's lifecycle between tests; it stays null when notices() was never
        // reached.
        if (screen != null) screen.pause().stop().destroy();
    }

    /** Opens a tab of the notification centre; the text view textId showing the text, once a row shows it. */
    private TextView tab(NoticesActivity n, int tabLayout, int textId, String text) {
        // Returns null if no row shows the text before the wait runs out, hence the callers'
        // assertNotNull.
        n.findViewById(tabLayout).performClick();
        View pager = n.findViewById(R.id.activity_notices_fragment_container);
        waitFor(() -> all(pager, textId).stream().anyMatch(v -> text.equals(((TextView) v).getText().toString())));
        return (TextView) all(pager, textId).stream().filter(v -> text.equals(((TextView) v).getText().toString())).findFirst().orElse(null);
    }

    /** The nearest ancestor of the view with this id. */
    private static View up(View v, int id) {
        while (v.getId() != id) v = (View) v.getParent();
        // An ancestor with this id must exist; otherwise the walk passes the root and the cast or
        // getParent call throws.
        return v;
    }

    @Test
    public void showsCommentsPraisesFansAndNoticesAndMarksThemRead() {
        NoticesActivity n = notices();
        View comment = tab(n, R.id.activity_notices_comment_layout, R.id.comment_detail, "nice one");
        assertEquals("my trip", ((TextView) up(comment, R.id.comment_layout).findViewById(R.id.comment_des)).getText().toString());
        // The praise badge must be lit before its tab is opened.
        assertTrue("unread praise badge", shown(n, R.id.activity_notices_praise_not_read_flag));
        assertNotNull(tab(n, R.id.activity_notices_praise_layout, R.id.praise_nickname, fan.nickname));
        assertNotNull(tab(n, R.id.activity_notices_friend_layout, R.id.friend_new_nickname, fan.nickname));
        View notice = tab(n, R.id.activity_notices_notice_layout, R.id.sys_notice_detail, "welcome aboard");
        up(notice, R.id.sys_notice_layout).performClick();
        Intent web = shadowOf(n).getNextStartedActivity();
        assertEquals(WebNormalActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/aty.html", web.getStringExtra("WEB_URL"));
        // Visiting the tabs clears the unread badges, and the backend records the notice as read.
        assertTrue(waitFor(() -> !shown(n, R.id.activity_notices_praise_not_read_flag) && !shown(n, R.id.activity_notices_notice_not_read_flag)));
        assertTrue(waitFor(() -> server.state().get("notices").toString().contains("content=welcome aboard, is_read=1")));
    }

    @Test
    public void replyToACommentFromTheNotices() {
        NoticesActivity n = notices();
        View comment = tab(n, R.id.activity_notices_comment_layout, R.id.comment_detail, "nice one");
        up(comment, R.id.comment_layout).findViewById(R.id.comment_reply).performClick();
        View page = comment;
        while (page.getParent() != n.findViewById(R.id.activity_notices_fragment_container)) page = (View) page.getParent();
        ((EditText) page.findViewById(R.id.info_list_comment)).setText("thanks!");
        page.findViewById(R.id.info_list_send).performClick();
        assertTrue(waitFor(() -> server.state().get("comments").toString().contains("comment=thanks!")));
        String reply = server.state().get("comments").toString();
        // The regex relies on the field order in the state dump: the reply is stored with status=1
        // and the fan's user_id.
        assertTrue(reply, reply.matches(".*comment=thanks!.*status=1.*user_id=" + fan.id + ".*"));
    }
}
