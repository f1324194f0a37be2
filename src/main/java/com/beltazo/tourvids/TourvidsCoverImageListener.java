/*
 * Falls back to the bundled male head drawable in the activity's head image whenever the avatar
 * load gives no bitmap or fails.
 */
package com.beltazo.tourvids;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class TourvidsCoverImageListener extends SimpleImageLoadingListener {
    final TourvidsMainActivity activity;

    TourvidsCoverImageListener(TourvidsMainActivity tourvidsMainActivity) {
        this.activity = tourvidsMainActivity;
    }

    /**
     * A completed load can still deliver null, which gets the same fallback as a failure.
     */
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage == null) {
            this.activity.headImage.setImageResource(R.drawable.male_head_small);
        }
    }

    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        this.activity.headImage.setImageResource(R.drawable.male_head_small);
    }
}
