/*
 * Drives the video editor under Robolectric. Before each test, Phone sets up an empty media store,
 * one 6-second video goes into the "tourvids" album, the library is rebuilt, and
 * VideoProcessMainActivity opens with that item as its MEDIA_ITEM_BEAN extra. The tests press the
 * editor's buttons and check either the next activity started or the export status overlay. The
 * touch helper taps a view at a fraction of its width and then drains the main looper, so the work
 * the tap posts has run before any assertion.
 */
package com.beltazo.tourvids.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.beltazo.tourvids.AppTest;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.VideoProcessMainActivity;
import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.share.activity.ShareMediaActivity;
import com.beltazo.tourvids.util.MediaLibrary;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The editor (from a draft video): trim range and speed, then export to the share page. */
public class EditTest extends AppTest {
    private MediaItemBean video;
    private VideoProcessMainActivity editor;

    @Before
    public void openEditor() throws Exception {
        // Robolectric's media player needs info for every data source it gets: each one is
        // reported as 6000 ms long with no preparation delay, which matches the video added below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        Phone.start();
        Phone.addVideo("tourvids", "tourvids", 6000);
        // start() indexed the store while it was still empty, so the library is rebuilt here;
        // without it Phone.library() is empty and get(0) throws.
        MediaLibrary.reload();
        video = Phone.library().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoProcessMainActivity.class);
        intent.putExtra("MEDIA_ITEM_BEAN", video);
        editor = Robolectric.buildActivity(VideoProcessMainActivity.class, intent).setup().get();
        // Drains the main-thread work that setup posted, so the editor's views are in their
        // settled state before a test acts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View bar, float fraction) {
        // x is a fraction of the view's width and y is its vertical middle; 0.25 on a 400 px wide
        // bar gives x = 100.
        float x = bar.getWidth() * fraction, y = bar.getHeight() / 2f;
        // A down and an up at the same point and the same time make a tap, not a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exportUnchangedOpensSharePage() {
        // Export is pressed with no trim or speed change made first.
        editor.findViewById(R.id.activityVideoProcessMain_export).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareMediaActivity.class.getName(), next.getComponent().getClassName());
        // The share page gets the same item, checked by its file path.
        assertEquals(video.getPath(), ((MediaItemBean) next.getSerializableExtra("MEDIA_ITEM_BEAN")).getPath());
    }

    @Test
    public void speedAndRangeStartExport() {
        // The click commits a fragment; idling lets that transaction run so the fragment's view
        // can be found on the next line.
        editor.findViewById(R.id.activityVideoProcessMain_accelerate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        touch(editor.findViewById(R.id.fragment_accelerate), 0.25f);
        editor.findViewById(R.id.activityVideoProcessMain_clip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        touch(editor.findViewById(R.id.fragment_clip_rangeSeekBar_timeStamp), 0.5f);
        // Export stays enabled after both edits, so the click below is a real export.
        assertTrue(editor.findViewById(R.id.activityVideoProcessMain_export).isEnabled());
        editor.findViewById(R.id.activityVideoProcessMain_export).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.activityVideoProcessMain_layout_status).getVisibility());
        assertEquals(editor.getString(R.string.video_exporting),
                ((TextView) editor.findViewById(R.id.activityVideoProcessMain_status_tip)).getText().toString());
        // a new clip is transcoded, not the draft shared as it is
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
        // there is no codec here, so the transcode fails: the editor takes touches again and can export anew
        assertTrue(waitFor(() -> editor.findViewById(R.id.activityVideoProcessMain_layout_status).getVisibility() == View.GONE));
        // A second export after the failure shows the status overlay again.
        editor.findViewById(R.id.activityVideoProcessMain_export).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.activityVideoProcessMain_layout_status).getVisibility());
    }
}
