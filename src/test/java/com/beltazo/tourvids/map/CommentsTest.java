package com.beltazo.tourvids.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.map.activity.MediaCommentsActivity;
import com.beltazo.tourvids.map.activity.MediaScanCardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** A media's comments, from its card: view, post, reply, delete one's own. */
public class CommentsTest extends MapApp {

    private User other;

    /** Another user's media with one comment of theirs, and its comments screen opened from the card by me (logged in). */
    private MediaCommentsActivity openComments(String title) {
        String tagName = "td" + System.nanoTime();
        int tag = server.addTag(tagName);
        other = register();
        int media = upload(other, title, 1, 1, 1, "" + tag);
        call("v2_023", "token", other.token, "video_id", "" + media, "comment", "Nice place", "os", "Android");
        MediaScanCardActivity card = openCard(tagList(tag, tagName), title);
        card.findViewById(R.id.activity_media_scan_card_comment).performClick();
        MediaCommentsActivity comments = open(MediaCommentsActivity.class, shadowOf(card).getNextStartedActivity());
        if (!waitFor(() -> row(comments, "Nice place") != null)) throw new AssertionError("comments not shown");
        return comments;
    }

    /** The row of the list that shows this comment text. */
    private static View row(MediaCommentsActivity a, String text) {
        for (View v : views(a.findViewById(R.id.activityMediaComments_list), R.id.media_comments_detail))
            if (((TextView) v.findViewById(R.id.activityMediaComments_comment)).getText().toString().contains(text)) return v;
        return null;
    }

    private static void send(MediaCommentsActivity a, String text) {
        ((EditText) a.findViewById(R.id.activityMediaComments_new_comment).findViewById(R.id.activityMediaComments_comment)).setText(text);
        a.findViewById(R.id.activityMediaComments_send).performClick();
    }

    private static boolean stored(int author, String text, int status) {
        @SuppressWarnings("unchecked") List<Map<String, Object>> rows = (List<Map<String, Object>>) server.state().get("comments");
        return rows.stream().anyMatch(c -> text.equals(c.get("comment")) && c.get("status").equals(status)
                && ((Map<?, ?>) c.get("user")).get("user_id").equals(author));
    }

    /** The comments are listed (v2_019); a new one is posted (v2_023) and shown. */
    @Test
    public void viewAndPost() {
        User me = login();
        MediaCommentsActivity comments = openComments("Talked");
        send(comments, "Great light");
        assertTrue(waitFor(() -> stored(me.id, "Great light", 0) && row(comments, "Great light") != null));
    }

    /** The media handed to the comments screen keeps its thumbnail, md5 and flags through a parcel, as when Android recreates the screen. */
    @Test
    public void mediaHandedOnSurvivesAParcel() {
        RemoteMedia media = new RemoteMedia().setThumbnailUrl("thumb.jpg").setMd5("5d41").setLiked(true).setDeleted(true).setFollowed(true);
        Parcel parcel = Parcel.obtain();
        media.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        RemoteMedia back = RemoteMedia.CREATOR.createFromParcel(parcel);
        assertEquals("thumb.jpg", back.getThumbnailUrl());
        assertEquals("5d41", back.getMd5());
        assertTrue(back.isLiked() && back.isDeleted() && back.isFollowed());
    }

    /** Tapping someone's comment offers a reply (v2_024); tapping one's own offers to delete it (v2_029). */
    @Test
    public void replyAndDeleteOwn() {
        User me = login();
        MediaCommentsActivity comments = openComments("Replied");
        row(comments, "Nice place").performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options.findViewById(R.id.reply).isShown() && !options.findViewById(R.id.delete).isShown());
        options.findViewById(R.id.reply).performClick();
        send(comments, "Thanks");
        assertTrue(waitFor(() -> stored(me.id, "Thanks", 1) && row(comments, "Thanks") != null));

        row(comments, "Thanks").performClick();
        options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.delete).performClick();
        assertTrue(waitFor(() -> !stored(me.id, "Thanks", 1) && row(comments, "Thanks") == null));
        assertTrue(stored(other.id, "Nice place", 0));
    }
}
