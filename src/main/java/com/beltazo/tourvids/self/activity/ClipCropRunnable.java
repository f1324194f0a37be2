/*
 * Cuts the crop region out of the full bitmap and posts the result back through the view's
 * handler.
 */
package com.beltazo.tourvids.self.activity;

import android.graphics.Bitmap;

class ClipCropRunnable implements Runnable {
    final ClipZoomImageView view;
    final Bitmap bitmap;

    ClipCropRunnable(ClipZoomImageView view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Width and height are both view width minus twice horizontalPadding, so the crop is
        // square: width 720 with padding 20 gives 680x680 starting at (20, verticalPadding).
        Bitmap clippedBitmap = Bitmap.createBitmap(bitmap, view.horizontalPadding,
                view.verticalPadding, view.getWidth() - view.horizontalPadding * 2,
                view.getWidth() - view.horizontalPadding * 2);
        if (view.clipListener != null) {
            view.handler.post(new ClipCropCallbackRunnable(this, clippedBitmap));
        }
    }
}
