/*
 * After the share thumbnail finishes loading, stores it on WebAtyActivity and starts the share
 * that the activity's shareScene selects.
 */
package com.beltazo.tourvids.discovery.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class WebAtyImageLoadListener extends SimpleImageLoadingListener {
    final WebAtyActivity activity;

    WebAtyImageLoadListener(WebAtyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap stops here, so no share starts and the old thumbnail is kept.
        if (loadedImage != null) {
            // Stored before the share call so the share methods can read it. A shareScene other
            // than 1, 2 or 3 stores the image but starts no share.
            activity.thumbnail = loadedImage;
            // 2 and 3 share through WeChat, 1 through Weibo
            switch (activity.shareScene) {
                case 2:
                case 3:
                    activity.openFacebookShare();
                    break;
                case 1:
                    activity.shareViaFacebook();
                    break;
            }
        }
    }
}
