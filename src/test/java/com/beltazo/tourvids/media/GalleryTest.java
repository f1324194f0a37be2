/*
 * Covers the gallery flow backed by MediaScanService. Before each test, an empty media store is
 * set up and the running scan service is bound, so the gallery gets that service's binder.
 * openSingle opens BasePhotoGalleryActivity, waits for rows, clicks the rows whose item is of the
 * wanted kind, and builds SingleModeMediaGalleryActivity from the intent the gallery fired. It
 * returns once the pager has an adapter. Each test adds its media to the "Vidgo" album before
 * calling openSingle, then shares a photo to QQ or deletes videos through the confirm dialog.
 */
package com.beltazo.tourvids.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.beltazo.tourvids.AppTest;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.gallery.BasePhotoGalleryActivity;
import com.beltazo.tourvids.gallery.SingleModeMediaGalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The local (Vidgo) gallery through MediaScanService: list -> single view -> share to QQ; delete. */
public class GalleryTest extends AppTest {
    @Before
    public void phone() {
        Phone.start();
        // Binding happens before any gallery activity is built; the media each test adds
        // afterwards is still in the store when openSingle creates the gallery.
        Phone.runScanService();
    }

    private SingleModeMediaGalleryActivity openSingle(boolean video) {
        BasePhotoGalleryActivity gallery = Robolectric.buildActivity(BasePhotoGalleryActivity.class).setup().get();
        ListView list = gallery.findViewById(R.id.activityBasePhotoGallery_listView_container);
        // Child views appear only after the items are loaded, so the loop below waits until at
        // least one row exists.
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        // Adapter item i is paired with child view i from the top. Every laid-out row of the
        // wanted kind is clicked.
        for (int i = 0; i < list.getChildCount(); i++)
            if (((MediaItemBean) list.getAdapter().getItem(i)).isVideo() == video) list.getChildAt(i).performClick();
        // The started-activity queue is read from its front, so with several matching rows the
        // intent from the first match is the one opened.
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        SingleModeMediaGalleryActivity single = Robolectric.buildActivity(SingleModeMediaGalleryActivity.class, intent).setup().get();
        ViewPager pager = single.findViewById(R.id.activitySingleModePhotoGallery_viewPager_container);
        // The pager gets its adapter only after the single view loads its items, so the test waits
        // for it before returning.
        assertTrue(waitFor(() -> pager.getAdapter() != null));
        return single;
    }

    @Test
    public void sharePhotoToQq() throws Exception {
        // The file is kept so its absolute path can be compared with what the QQ intent carries.
        File photo = Phone.addPhoto("Vidgo", "Vidgo");
        SingleModeMediaGalleryActivity single = openSingle(false);
        single.findViewById(R.id.activitySingleModePhotoGallery_ll_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_qq).performClick();
        Intent qq = shadowOf(single).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", qq.getComponent().getPackageName());
        // The QQ intent carries a key_params bundle whose imageLocalUrl must be the photo's path
        // on disk.
        assertEquals(photo.getAbsolutePath(), ((Bundle) qq.getParcelableExtra("key_params")).getString("imageLocalUrl"));
    }

    @Test
    public void deleteVideoReturnsToEmptyList() throws Exception {
        File video = Phone.addVideo("Vidgo", "Vidgo", 4000);
        SingleModeMediaGalleryActivity single = openSingle(true);
        single.findViewById(R.id.activitySingleModePhotoGallery_ll_delete).performClick();
        // Confirms the deletion through the alert's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(single::isFinishing));
        // Deletion removes the file itself, not only the store row.
        assertFalse(video.exists());
        // With the only item gone, the single view finishes and goes back to the gallery list.
        assertEquals(BasePhotoGalleryActivity.class.getName(), shadowOf(single).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletingAMiddleItemShowsTheOneAfterIt() throws Exception {
        for (int i = 0; i < 4; i++) Phone.addVideo("Vidgo", "Vidgo", 4000);
        SingleModeMediaGalleryActivity single = openSingle(true);
        ViewPager pager = single.findViewById(R.id.activitySingleModePhotoGallery_viewPager_container);
        // Selects the second of the four videos before deleting.
        pager.setCurrentItem(1);
        single.findViewById(R.id.activitySingleModePhotoGallery_ll_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The adapter count drops from 4 to 3 once the deletion is applied.
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));
        // With [A, B, C, D] and B deleted, the list is [A, C, D]; index 1 now shows C, the item
        // that came after B.
        assertEquals(1, pager.getCurrentItem());
    }
}
