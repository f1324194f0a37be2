/*
 * Drives the avatar picker and the crop screen against the test phone's media: seeded files are
 * read into MediaLibrary, the album grid opens a photo list for the chosen album, and the crop
 * screen returns the path of the file it wrote.
 */
package com.beltazo.tourvids.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.beltazo.tourvids.AppTest;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.self.activity.ChooseHeadImgBucketActivity;
import com.beltazo.tourvids.self.activity.ChooseHeadImgPhotoActivity;
import com.beltazo.tourvids.self.activity.ClipImageActivity;
import com.beltazo.tourvids.util.MediaLibrary;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Avatar picker, albums -> photos of the album; and the clip screen that crops the chosen picture. */
public class AvatarTest extends AppTest {

    @Test
    public void albumOpensItsPhotos() throws Exception {
        // Two photos and one video go into one album; reload makes MediaLibrary read them before
        // the picker is built.
        Phone.start();
        Phone.addPhoto("tourvids", "tourvids");
        Phone.addPhoto("tourvids", "tourvids");
        Phone.addVideo("tourvids", "tourvids", 3000);
        MediaLibrary.reload();
        ChooseHeadImgBucketActivity buckets = Robolectric.buildActivity(ChooseHeadImgBucketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseHeadImgBucketActivity.class)).setup().get();
        GridView grid = buckets.findViewById(R.id.activityChooseHeadImgBucket_gridView_container);
        // One album cell, whose count of 3 takes in the video as well as the photos.
        assertTrue(waitFor(() -> grid.getChildCount() == 1));
        assertEquals("3", ((TextView) grid.getChildAt(0).findViewById(R.id.choose_photo_gallery_bucket_albumSize)).getText().toString());
        // The album's name is handed on as SINGLE_MODE_ALBUM, and the photo screen is built from
        // that same intent.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent album = shadowOf(buckets).getNextStartedActivity();
        assertEquals("tourvids", album.getStringExtra("SINGLE_MODE_ALBUM"));
        ChooseHeadImgPhotoActivity photos = Robolectric.buildActivity(ChooseHeadImgPhotoActivity.class, album).setup().get();
        // Only the two photos are listed: the video counted in the album is left out of the photo
        // choice.
        assertEquals(2, ((RecyclerView) photos.findViewById(R.id.activityChooseHeadImg_recycleView_container)).getAdapter().getItemCount());
    }

    @Test
    public void clipCropsPictureToSquare() throws Exception {
        Phone.start();
        File picture = Phone.addPhoto("Camera", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipImageActivity.class);
        // The crop screen reads the picture's path from ORIGIN_IMAGE_PATH.
        intent.putExtra("ORIGIN_IMAGE_PATH", picture.getAbsolutePath());
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, intent).setup().get();
        clip.findViewById(R.id.activityClipImage_select).performClick();
        // Selecting finishes the screen with RESULT_OK and a CLIPPED_IMAGE_PATH naming a file that
        // now exists.
        assertTrue(waitFor(clip::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        assertTrue(new File(shadowOf(clip).getResultIntent().getStringExtra("CLIPPED_IMAGE_PATH")).exists());
    }
}
