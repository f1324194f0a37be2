/*
 * Saves the finished image bitmap into the splash activity's marketBitmap. A failed load leaves
 * that field as it was.
 */
package com.beltazo.tourvids;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class SplashSecondImageListener extends SimpleImageLoadingListener {
    final SplashActivity activity;

    SplashSecondImageListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        this.activity.marketBitmap = loadedImage;
    }
}
