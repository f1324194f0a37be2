/*
 * Creates files for captured media, either in the app cache directory (temporary) or in the
 * DCIM/tourvids album, each named with a prefix and a millisecond timestamp. saveFrame turns a raw
 * RGBA frame buffer into a flipped and rotated JPEG in the album and registers it with the media
 * store. deleteMedia removes a file together with its media store row. Errors in both are logged,
 * not thrown.
 */
package com.beltazo.tourvids.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.beltazo.tourvids.VidgoApplication;
import com.beltazo.tourvids.beans.MediaItemBean;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍摄文件的存放: DCIM/tourvids (MediaLibrary 只认这个相册).
 */
public class StorageUtil {

    public static final String ALBUM = "tourvids";

    public static File getMediaDir(boolean temporary) {
        File dir = temporary ? VidgoApplication.getAppContext().getCacheDir()
                : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ALBUM);
        // The directory, with any parent directories, is created on demand on every call.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File newFile(boolean temporary, String prefix, String ext) {
        // Locale.US keeps the digits ASCII; for example, prefix VID_ at 14:03:07.250 gives a name
        // like VID_<date>_140307_250.mp4.
        String name = prefix + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ext;
        return new File(getMediaDir(temporary), name);
    }

    /** 录像输出文件 */
    public static File getVideoFile(boolean temporary) {
        return newFile(temporary, "VID_", ".mp4");
    }

    /** 转码输出文件 */
    public static File getOutputFile(boolean temporary) {
        return newFile(temporary, "VID_", ".mp4");
    }

    /** GL 帧 (RGBA) 存为 JPEG 并登记到图库 */
    public static Uri saveFrame(ByteBuffer rgba, int width, int height, boolean flip, int orientation) {
        try {
            // rewind() resets the position to 0 because copyPixelsFromBuffer reads from the
            // buffer's current position; the buffer must hold at least width*height*4 bytes.
            rgba.rewind();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(rgba);
            Matrix matrix = new Matrix();
            if (flip) {
                // Scaling y by -1 mirrors the frame vertically, since GL rows come bottom-up. The
                // rotation is applied after the flip, and createBitmap with the matrix computes
                // the new bounds, so a rotation of 90 or 270 swaps width and height.
                matrix.postScale(1, -1);
            }
            matrix.postRotate(orientation);
            Bitmap frame = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            File file = newFile(false, "IMG_", ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();

            // Inserting with the DATA path is what makes the JPEG appear in the gallery; the
            // returned Uri is null if the insert fails.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.TITLE, file.getName());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DESCRIPTION, ALBUM);
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.SIZE, file.length());
            return VidgoApplication.getAppContext().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            Logger.error("StorageUtil", "saveFrame " + e.getMessage());
            return null;
        }
    }

    /** 删除文件及其图库记录 */
    public static boolean deleteMedia(Context context, MediaItemBean item) {
        boolean deleted = false;
        try {
            if (item.getPath() != null) {
                File file = new File(item.getPath());
                // deleted is true if either the file or the media store row went away, so a row
                // whose file is already gone still counts as deleted.
                deleted = file.exists() && file.delete();
            }
            Uri base = item.isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // The row is addressed by the item's id under the video or image collection, whichever
            // isVideo() selects.
            deleted |= context.getContentResolver().delete(ContentUris.withAppendedId(base, item.getId()), null, null) > 0;
        } catch (Exception e) {
            Logger.error("StorageUtil", "deleteMedia " + e.getMessage());
        }
        return deleted;
    }
}
