/*
 * Saves the clipped bitmap as head.png in the app cache directory, scaled through
 * BitmapUtil.scaleBitmap with 200. It then posts the result back, or finishes the activity without
 * a result.
 */
package com.beltazo.tourvids.self.activity;

import android.graphics.Bitmap;

import java.io.File;

import com.beltazo.tourvids.util.BitmapUtil;

class ClipSaveRunnable implements Runnable {
    final ClipImageActivity activity;
    final Bitmap bitmap;

    ClipSaveRunnable(ClipImageActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        String path = activity.getCacheDir() + File.separator + "head.png";
        Bitmap scaledBitmap = BitmapUtil.scaleBitmap(bitmap, 200);
        File file = BitmapUtil.saveBitmap(scaledBitmap, path);
        // The source bitmap is recycled here and must not be drawn or reused afterwards.
        bitmap.recycle();
        // A null file means the save failed, so the activity finishes without setting RESULT_OK.
        if (file != null)
            activity.handler.post(new ClipResultRunnable(this, path));
        else
            activity.finish();
    }
}
