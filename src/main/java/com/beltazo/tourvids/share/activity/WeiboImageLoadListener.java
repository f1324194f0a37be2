/*
 * Callback for the server image download in WeiboShareActivity. A loaded bitmap becomes the
 * activity's shareImage and the Weibo share is sent. A null bitmap, a failure or a cancellation
 * finishes the activity without sharing.
 */
package com.beltazo.tourvids.share.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

class WeiboImageLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

  final WeiboShareActivity activity;

  WeiboImageLoadListener(WeiboShareActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    if (loadedImage != null) {
      activity.shareImage = loadedImage;
      activity.sendWeiboShare();
    } else {
      activity.finish();
    }
  }

  @Override
  public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    activity.finish();
  }

  @Override
  public void onLoadingCancelled(String imageUri, View view) {
    activity.finish();
  }
}
