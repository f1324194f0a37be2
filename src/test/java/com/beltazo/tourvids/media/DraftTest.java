/*
 * Checks the drafts screen against seeded phone media: openDrafts stores a video and a photo in
 * the tourvids album plus a photo in another album, reloads MediaLibrary and builds the screen,
 * and row finds a list row by whether it shows the play icon. Clicks and long presses on those
 * rows are followed to the activity they start, or to the file and the library after a delete.
 */
package com.beltazo.tourvids.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beltazo.tourvids.AppTest;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.VideoProcessMainActivity;
import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.self.activity.DraftActivity;
import com.beltazo.tourvids.share.activity.ShareMediaActivity;
import com.beltazo.tourvids.util.MediaLibrary;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The drafts list (camera's gallery button) shows the app's own media; items open the editor or the share page. */
public class DraftTest extends AppTest {

    private DraftActivity openDrafts() throws Exception {
        Phone.start();
        // The Camera photo is the one the list must leave out.
        Phone.addVideo("tourvids", "tourvids", 6000);
        Phone.addPhoto("tourvids", "tourvids");
        Phone.addPhoto("Camera", "other app");
        MediaLibrary.reload();
        // Built only after the reload, so the list reads the seeded files.
        return Robolectric.buildActivity(DraftActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DraftActivity.class)).setup().get();
    }

    /**
     * Picks the first attached row whose play icon matches the wanted kind and returns its
     * clickable item; only rows laid out as children are searched, and no match fails the test.
     */
    private static View row(DraftActivity drafts, boolean video) {
        RecyclerView list = (RecyclerView) drafts.findViewById(R.id.activity_draft_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            boolean isVideo = row.findViewById(R.id.draft_video_play).getVisibility() == View.VISIBLE;
            if (isVideo == video) return row.findViewById(R.id.draft_item);
        }
        throw new AssertionError("no row");
    }

    @Test
    public void itemsOpenEditorOrSharePage() throws Exception {
        DraftActivity drafts = openDrafts();
        // Two rows: the other album's photo is not a draft.
        assertEquals(2, ((RecyclerView) drafts.findViewById(R.id.activity_draft_list)).getAdapter().getItemCount());
        // A video opens the editor with its MediaItemBean, while a photo goes straight to the
        // share page.
        row(drafts, true).performClick();
        Intent next = shadowOf(drafts).getNextStartedActivity();
        assertEquals(VideoProcessMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(((MediaItemBean) next.getSerializableExtra("MEDIA_ITEM_BEAN")).isVideo());
        row(drafts, false).performClick();
        assertEquals(ShareMediaActivity.class.getName(), shadowOf(drafts).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressDeleteRemovesMedia() throws Exception {
        DraftActivity drafts = openDrafts();
        // Path taken before deleting, to check afterwards that the file itself is gone.
        String path = Phone.library().stream().filter(MediaItemBean::isVideo).findFirst().get().getPath();
        // The long press opens a dialog with a delete item, which asks again in an alert; the
        // positive button confirms.
        row(drafts, true).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView list = (RecyclerView) drafts.findViewById(R.id.activity_draft_list);
        // Result ignored; the assert below reports a count that never reached 1.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(new File(path).exists());
        assertEquals(1, list.getAdapter().getItemCount());
        // Reloading from disk shows the video left the library too, not only the list.
        MediaLibrary.reload();
        assertFalse(Phone.library().stream().anyMatch(MediaItemBean::isVideo));
    }
}
