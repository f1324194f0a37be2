/*
 * Checks full-screen preview from the share page. previewFromSharePage puts one item of the
 * requested kind into an empty store under the "tourvids" album, opens ShareMediaActivity with it,
 * taps the cover, and returns the intent the tap started, without launching it. Each test checks
 * which activity that intent targets, builds that activity from it, confirms the content is shown,
 * and confirms that the back button or a tap on the image finishes the activity.
 */
package com.beltazo.tourvids.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.beltazo.tourvids.AppTest;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.gallery.ImagePreviewActivity;
import com.beltazo.tourvids.gallery.VideoPlayerActivity;
import com.beltazo.tourvids.share.activity.ShareMediaActivity;
import com.beltazo.tourvids.util.MediaLibrary;
import com.beltazo.tourvids.widget.OrientationVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

/** Full-screen preview from the share page: a video plays in VideoPlayerActivity, a photo shows in ImagePreviewActivity. */
public class PreviewTest extends AppTest {

    private Intent previewFromSharePage(boolean video) throws Exception {
        Phone.start();
        if (video) Phone.addVideo("tourvids", "tourvids", 6000);
        else Phone.addPhoto("tourvids", "tourvids");
        // Rebuilds the library after the add, so library().get(0) finds the new item.
        MediaLibrary.reload();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareMediaActivity.class);
        intent.putExtra("MEDIA_ITEM_BEAN", Phone.library().get(0));
        ShareMediaActivity share = Robolectric.buildActivity(ShareMediaActivity.class, intent).setup().get();
        share.findViewById(R.id.activity_share_media_cover).performClick();
        return shadowOf(share).getNextStartedActivity();
    }

    @Test
    public void videoPlaysUntilBack() throws Exception {
        // Media info must be in place before the player activity is built; 6000 ms matches the
        // duration given to the added video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        Intent intent = previewFromSharePage(true);
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        Activity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((OrientationVideoView) player.findViewById(R.id.activityVideoPlayer_vv));
        // The video view plays exactly the path passed in the VIDEO_PATH extra.
        assertEquals(intent.getStringExtra("VIDEO_PATH"), video.getVideoPath());
        // The START state shows that start() was called on the view during setup, with no tap
        // needed.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        player.findViewById(R.id.video_player_back).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void photoShowsUntilTapped() throws Exception {
        Intent intent = previewFromSharePage(false);
        assertEquals(ImagePreviewActivity.class.getName(), intent.getComponent().getClassName());
        Activity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        ImageView image = preview.findViewById(R.id.activity_image_preview);
        // A drawable is present only if the photo was loaded into the view.
        assertNotNull(image.getDrawable());
        image.performClick();
        assertTrue(preview.isFinishing());
    }
}
