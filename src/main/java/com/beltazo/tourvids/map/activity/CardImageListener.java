/*
 * Image-loader callback that turns a finished bitmap load into a share. A non-null bitmap goes
 * with the stored index to the activity's shareMedia. A null bitmap, a failed load or a cancelled
 * load each show the activity's error toast instead.
 */
package com.beltazo.tourvids.map.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class CardImageListener extends SimpleImageLoadingListener {
    final CardShareCallback owner;
    /**
     * Index passed back to shareMedia unchanged, so the activity knows which item the loaded
     * bitmap belongs to.
     */
    final int index;

    CardImageListener(CardShareCallback cardShareCallback, int index) {
        this.owner = cardShareCallback;
        this.index = index;
    }

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            this.owner.activity.shareMedia(this.index, loadedImage);
        } else {
            this.owner.activity.showErrorToast();
        }
    }

    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        this.owner.activity.showErrorToast();
    }

    public void onLoadingCancelled(String imageUri, View view) {
        this.owner.activity.showErrorToast();
    }
}
