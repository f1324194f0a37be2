package com.beltazo.tourvids.share.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

class WeiboImageLoadListener extends com.nostra13.universalimageloader.core.d.c {

  final WeiboShareActivity activity;

  WeiboImageLoadListener(WeiboShareActivity activity) {
    this.activity = activity;
  }

  @Override
  public void a(String imageUri, View view, Bitmap loadedImage) {
    if (loadedImage != null) {
      activity.shareImage = loadedImage;
      activity.sendWeiboShare();
    } else {
      activity.finish();
    }
  }

  @Override
  public void a(String imageUri, View view, FailReason failReason) {
    activity.finish();
  }

  @Override
  public void b(String imageUri, View view) {
    activity.finish();
  }
}
