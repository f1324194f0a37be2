/*
 * Hands a finished crop to the view's clip listener when run; ClipCropRunnable posts it through
 * the view's handler.
 */
package com.beltazo.tourvids.self.activity;

import android.graphics.Bitmap;

class ClipCropCallbackRunnable implements Runnable {
    final ClipCropRunnable holder;
    final Bitmap bitmap;

    ClipCropCallbackRunnable(ClipCropRunnable holder, Bitmap bitmap) {
        this.holder = holder;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        holder.view.clipListener.onClipComplete(bitmap);
    }
}
