package com.beltazo.tourvids.media;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import com.beltazo.tourvids.CameraMainActivity;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.util.MediaLibrary;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The device around the app: its media store, its two cameras, and the screen surface that becomes available. */
final class Phone {
    private Phone() {
    }

    /** A phone with an empty media store; the app indexes it as the splash does. */
    static void start() {
        // The store must be installed before reload, so the library indexes the empty store rather
        // than none.
        PhoneMediaStore.install();
        MediaLibrary.reload();
    }

    /** The camera screen as the shoot tab opens it, with its preview surface ready (laid out, then available). */
    static CameraMainActivity openCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        // The flag is set before the activity is built, so setup sees it.
        GlobalBean.setFrontCamera(false);
        CameraMainActivity camera = Robolectric.buildActivity(CameraMainActivity.class).setup().get();
        TextureView view = camera.findViewById(R.id.activityCameraMain_textureView);
        SurfaceTexture surface = new SurfaceTexture(0);
        view.setSurfaceTexture(surface);
        // The listener is called by hand with the view's size after setup, to hand the camera code
        // its surface.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
        return camera;
    }

    /** The system binds MediaScanService for the app: the running service's binder is what bindService hands over. */
    static void runScanService() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        com.beltazo.tourvids.Service.MediaScanService service = Robolectric.setupService(com.beltazo.tourvids.Service.MediaScanService.class);
        android.content.Intent intent = new android.content.Intent(app, com.beltazo.tourvids.Service.MediaScanService.class);
        // Later bindService calls for this component receive this service's binder.
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
    }

    /** The media the app lists as its own ("tourvids" album). */
    static List<MediaItemBean> library() {
        List<MediaItemBean> items = MediaLibrary.getMediaMap().get("tourvids");
        // A copy, so callers can change it without touching the library's map. Nothing indexed
        // under "tourvids" gives an empty list.
        return items == null ? new ArrayList<>() : new ArrayList<>(items);
    }

    /** A file in DCIM/<album> registered in the media store the way the camera app registers its shots. */
    static File addPhoto(String album, String description) throws Exception {
        File file = newFile(album, "IMG_" + System.nanoTime() + ".jpg");
        // A real 64x48 JPEG replaces the 3-byte placeholder, so the file decodes as an image.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("description", description);
        // The file is written before insert because the store reads its length and modification
        // time then.
        org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
                .insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /**
     * The file holds 3 placeholder bytes; duration and size come only from the row, e.g. 4000 ms
     * is a 4-second video.
     */
    static File addVideo(String album, String artist, long durationMs) throws Exception {
        // The nanoTime suffix keeps names distinct when several files are added in one test.
        File file = newFile(album, "VID_" + System.nanoTime() + ".mp4");
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("artist", artist);
        values.put("duration", durationMs);
        values.put("width", 720);
        values.put("height", 720);
        values.put("description", "0#2");
        org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
                .insert(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    private static File newFile(String album, String name) throws Exception {
        File dir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), album);
        // The mkdirs result is ignored; the folder may already exist.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Three bytes make the file exist, so its row gets _size 3 until something rewrites
            // it.
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }
}
