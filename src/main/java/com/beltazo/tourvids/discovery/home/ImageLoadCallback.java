/*
 * Image-loader listener for an ad's picture. A completed load with a non-null bitmap hands the ad
 * and bitmap to the fragment's scheduleAd. Failed or cancelled loads fall back to the empty
 * SimpleImageLoadingListener methods and schedule nothing.
 */
package com.beltazo.tourvids.discovery.home;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.beltazo.tourvids.session.SessionManager;

class ImageLoadCallback extends SimpleImageLoadingListener {
    final MapFragment owner;
    final SessionManager.ActivityInfo ad;

    ImageLoadCallback(MapFragment owner, SessionManager.ActivityInfo ad) {
        this.owner = owner;
        this.ad = ad;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            owner.scheduleAd(ad, loadedImage);
        }
    }
}
