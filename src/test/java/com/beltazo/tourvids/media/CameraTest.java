/*
 * Exercises the camera screen: recordings and photos reaching the phone's media library, the
 * first-use guide and its saved flag, and switching cameras. GraphicsMode NATIVE gives real bitmap
 * and canvas drawing, and the two classes in Config are installed as shadows for the run.
 * NativeRenderer.watermark is static state shared across tests, which open clears before each one.
 */
package com.beltazo.tourvids.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.beltazo.tourvids.AppTest;
import com.beltazo.tourvids.CameraMainActivity;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.beans.MediaItemBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Record, photo, first-use guide, camera switch; the camera, GL and encoder are Robolectric's. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {EncoderWithSurface.class, NativeRenderer.class})
public class CameraTest extends AppTest {
    // Set afresh before every test by open.
    private CameraMainActivity camera;

    @Before
    public void open() {
        // Cleared first so a watermark left by an earlier test cannot satisfy
        // takePhotoWithWatermark.
        NativeRenderer.watermark = null;
        Phone.start();
        camera = Phone.openCamera();
        // Tests start only after the take-photo button has turned enabled.
        assertTrue(waitFor(() -> camera.findViewById(R.id.activityCameraMain_iv_take_photo).isEnabled()));
    }

    @Test
    public void recordVideoReachesLibrary() {
        View capture = camera.findViewById(R.id.activityCameraMain_imageview_capture);
        // The same button starts and stops: the record timer shows while recording and turns
        // INVISIBLE, not GONE, afterwards.
        capture.performClick();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.activityCameraMain_chronometer_recordTime).getVisibility());
        capture.performClick();
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.activityCameraMain_chronometer_recordTime).getVisibility());
        // The file is written asynchronously, so wait for a video in the library before checking
        // the first entry's file on disk.
        assertTrue(waitFor(() -> Phone.library().stream().anyMatch(MediaItemBean::isVideo)));
        assertTrue(new File(Phone.library().get(0).getPath()).exists());
    }

    @Test
    public void takePhotoWithWatermark() {
        camera.findViewById(R.id.activityCameraMain_iv_take_photo).performClick();
        assertTrue(waitFor(() -> Phone.library().stream().anyMatch(item -> !item.isVideo())));
        assertTrue(new File(Phone.library().get(0).getPath()).exists());
        // The watermark was null before the shot, so the photo must have set it.
        assertNotNull(NativeRenderer.watermark);
    }

    @Test
    public void firstUseGuideSteps() {
        View guide = camera.findViewById(R.id.activityCameraMain_layout_guider);
        TextView text = camera.findViewById(R.id.activityCameraMain_text_guider);
        // The guide shows on first use and each tap moves it one step: the left-right tip, then
        // the up-down tip, then a third step whose text is not checked, then gone.
        assertTrue(waitFor(() -> guide.getVisibility() == View.VISIBLE));
        assertEquals(camera.getString(R.string.slider_l_f_tip), text.getText().toString());
        guide.performClick();
        assertEquals(camera.getString(R.string.slider_u_d_tip), text.getText().toString());
        guide.performClick();
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // The default of true makes the check fail if the flag was never written; finishing the
        // guide stores false in the config preferences.
        assertFalse(camera.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("SHARED_PREFERENCES_FIRST_TAKE_PHOTO", true));
    }

    @Test
    public void switchToFrontCameraRestartsPreview() {
        View switchButton = camera.findViewById(R.id.activityCameraMain_iv_switchCamera);
        assertTrue(waitFor(switchButton::isEnabled));
        // The flag flips at once, while the button stays disabled and the camera closed until the
        // front camera has reopened.
        switchButton.performClick();
        assertTrue(GlobalBean.isFrontCamera());
        assertFalse(switchButton.isEnabled() || GlobalBean.isCameraOpened());
        assertTrue(waitFor(() -> switchButton.isEnabled() && GlobalBean.isCameraOpened()));
    }
}
