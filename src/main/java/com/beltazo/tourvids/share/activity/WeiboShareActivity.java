/*
 * Shares a photo or video to Weibo through the Sina SDK. onCreate creates and registers the API,
 * reads the share parameters from the launching intent and loads the share image. That image is
 * either decoded from a local file or downloaded from a server URL. sendWeiboShare then sends a
 * text-plus-image message. Weibo's answer reaches onResponse, which reports the result to
 * SessionManager under status code 1 and finishes the activity.
 */
package com.beltazo.tourvids.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.network.RequestManager;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.util.PreDefineValues;
import com.beltazo.tourvids.util.ThumbnailCache;
import com.beltazo.tourvids.util.ToastHelper;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;

public class WeiboShareActivity extends Activity implements com.sina.weibo.sdk.api.share.IWeiboHandler.Response {

  private String shareTitle;
  private String shareDescription;
  private Bitmap thumbBitmap;
  private String localImagePath;
  private String serverImageUrl;
  private String shareSha;
  private int shareId;
  private boolean isVideo;
  private String shareUrl;

  /**
   * This is set in onCreate, and sendWeiboShare and onNewIntent rely on it being created by then.
   */
  private com.sina.weibo.sdk.api.share.IWeiboShareAPI weiboApi = null;
  /**
   * Returns its argument unchanged, so each request's transaction is the fixed string passed in.
   */
  private String buildTransaction(final String type) {
    return type;
  }

  // share image
  Bitmap shareImage;

  private void readShareIntent() {
    Intent intent = getIntent();
    if (intent != null) {
      shareTitle = intent.getStringExtra("SHARE_TITLE");
      shareDescription = intent.getStringExtra("SHARE_DESCRIPTION");
      thumbBitmap = intent.getParcelableExtra("SHARE_THUMB");

      localImagePath = intent.getStringExtra("SHARE_IMAGE_LOCAL_PATH");
      serverImageUrl = intent.getStringExtra("SHARE_IMAGE_SERVER_URL");

      shareSha = intent.getStringExtra("SHARE_SHA");
      shareId = intent.getIntExtra("SHARE_ID", 0);
      isVideo = intent.getBooleanExtra("SHARE_IS_VIDEO", false);
      shareUrl = intent.getStringExtra("SHARE_URL");

      // A missing description becomes empty, so the URL-branch text never contains the word null.
      if (TextUtils.isEmpty(shareDescription)) {
        shareDescription = "";
      }
    } else {
      finish();
    }
  }

  private void startShare() {
    prepareImage();
  }

  private void prepareImage() {
    // A local path takes precedence over the server URL, and the decoded bitmap is sized to the
    // predefined image dimensions. When decoding yields null, no share is sent on this path.
    if (!TextUtils.isEmpty(localImagePath)) {
      shareImage = ThumbnailCache.getInstance().getBitmapNoCache(localImagePath,
          PreDefineValues.imageWidth, PreDefineValues.imageHeight, true);

      if (shareImage != null) {
        sendWeiboShare();
      }
    } else {
      // Without a local path, the image is fetched from serverImageUrl, and WeiboImageLoadListener
      // then sends the share or finishes the activity.
      ImageLoader.getInstance().loadImage(serverImageUrl, RequestManager.getDisplayOptions(),
          new WeiboImageLoadListener(this));
    }
  }

  /**
   * Package-private so WeiboImageLoadListener can call it once the downloaded bitmap is stored;
   * shareImage must be assigned before this runs.
   */
  final void sendWeiboShare() {
    com.sina.weibo.sdk.api.WeiboMultiMessage weiboMessage = new com.sina.weibo.sdk.api.WeiboMultiMessage();
    ImageObject imageObject = new ImageObject();
    imageObject.setImageObject(shareImage);

    weiboMessage.imageObject = imageObject;

    // Without a share URL, the text is a hashtag template: DES becomes the title and TYPE the
    // localized photo or video word, followed by the built link. With a share URL, the description
    // and the URL are used instead.
    if (TextUtils.isEmpty(shareUrl)) {
      String type = isVideo ? getResources().getString(R.string.video)
          : getResources().getString(R.string.photo);
      TextObject textObject = new TextObject();
      // hashtag text built from the title and the media type
      textObject.text = "#行摄# DES（通过#行摄#拍摄TYPE）>> ".replace("DES", shareTitle)
          .replace("TYPE", type) + buildShareUrl();
      weiboMessage.textObject = textObject;
    } else {
      TextObject textObject = new TextObject();
      textObject.text = shareDescription + " " + buildShareUrl();
      weiboMessage.textObject = textObject;
    }

    com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest request = new com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest();
    request.transaction = buildTransaction("TRANSACTION_IMAGE");
    request.multiMessage = weiboMessage;
    weiboApi.sendRequest(this, request);
  }

  /**
   * An explicit shareUrl wins. Otherwise the link is formed from shareId and the first 8
   * characters of shareSha, so id 42 with sha abcdef123456 gives id=42 and s=abcdef12. In that
   * case shareSha must be at least 8 characters long.
   */
  private String buildShareUrl() {
    return !TextUtils.isEmpty(shareUrl)
        ? shareUrl :
        String.format("http://files.example/player/video.html?id=%s&s=%s",
            shareId, shareSha.substring(0, 8));
  }

  @Override
  public void onResponse(com.sina.weibo.sdk.api.share.BaseResponse response) {
    // Error code 0 reports success for status 1, and codes 1 and 2 report failure. Other codes
    // report nothing, and the activity finishes in every case.
    switch (response.errCode) {
    case 0:
      SessionManager.getInstance().onStatusChanged(1, true);
      break;

    case 1:
    case 2:
      SessionManager.getInstance().onStatusChanged(1, false);
      break;
    default:
      break;
    }

    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Removes the title and sets a transparent background, so the activity shows nothing of its
    // own while the Weibo flow runs.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(new ColorDrawable(0));

    weiboApi = com.sina.weibo.sdk.api.share.WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
    // When the Weibo app is not installed, a toast explains this and the activity closes before
    // any share parameters are read.
    if (!weiboApi.isWeiboAppInstalled()) {
      ToastHelper.showLongToastById(this, R.string.install_sinablog_tip);
      finish();
    } else {
      weiboApi.registerApp();

      // When the activity is recreated from saved state, the launching intent is first checked for
      // a Weibo response.
      if (savedInstanceState != null) {
        weiboApi.handleWeiboResponse(getIntent(), this);
      }

      readShareIntent();
      startShare();
    }
  }

  @Override
  protected void onDestroy() {
    // Only a bitmap decoded from a local file is recycled here; a downloaded bitmap is not
    // recycled by this activity.
    if (!TextUtils.isEmpty(localImagePath)) {
      if (shareImage != null) {
        // recycle the bitmap decoded from the local file
        shareImage.recycle();
      }
    }
    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Weibo's result arrives in a new intent, and handleWeiboResponse passes it to onResponse on
    // this activity.
    weiboApi.handleWeiboResponse(intent, this);
  }

  /**
   * The first resume follows onCreate while the share is starting; any later resume, such as
   * coming back from Weibo, finishes the activity.
   */
  private boolean firstResume = true;
  @Override
  protected void onResume() {
    super.onResume();
    if (!firstResume) {
      finish();
    }
    firstResume = false;
  }
}
