/*
 * Writes a loaded Facebook avatar bitmap to fb_head.png in the activity's cache directory and
 * uploads that file through CloudManager, with CloudUploadListener handling the upload result. A
 * null bitmap or a failed save is reported to the activity as an error.
 */
package com.beltazo.tourvids.share.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.beltazo.tourvids.thirdparty.LoginAccount;
import com.beltazo.tourvids.thirdparty.cloud.CloudManager;
import com.beltazo.tourvids.util.BitmapUtil;

import java.io.File;

class HeadImageLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

  final FacebookAuthActivity activity;
  final LoginAccount account;

  HeadImageLoadListener(FacebookAuthActivity activity, LoginAccount account) {
    this.activity = activity;
    this.account = account;
  }

  @Override
  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    if (loadedImage != null) {
      String path = activity.getCacheDir() + File.separator + "fb_head.png";
      if (BitmapUtil.saveBitmap(loadedImage, path) != null) {
        CloudManager.getInstance().uploadPhoto(path, new CloudUploadListener(this));
      } else {
        activity.handleError(new Exception("err"));
      }

      // The upload reads from the saved file, so the bitmap is recycled right after the save
      // attempt, whether or not the save succeeded.
      loadedImage.recycle();
    } else {
      activity.handleError(new Exception("err"));
    }
  }
}
