/*
 * A Universal Image Loader callback: once an image finishes loading, it keeps the bitmap in the
 * given praise holder's mediaBitmap field. Other loading events use the library's empty defaults.
 */
package com.beltazo.tourvids.self.adapter;

import android.graphics.Bitmap;
import android.view.View;

class BitmapLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
    final PraisesAdapter.PraiseViewHolder holder;

    BitmapLoadListener(PraisesAdapter.PraiseViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        holder.mediaBitmap = loadedImage;
    }
}
