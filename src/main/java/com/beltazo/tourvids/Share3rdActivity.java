/*
 * Shared social-sharing logic on top of Login3rdActivity. startShare stores a ShareData, registers
 * this activity as the session's status listener, and sends the share down a primary or secondary
 * path chosen by useDirectShare and type. The paths build WeChat requests through wxApi, a QQ
 * bundle through tencent, or intents that open the Weibo and Facebook screens. Results come back
 * through onShareResult, which reports successful shares and unregisters; QQ results arrive
 * through onActivityResult.
 */
package com.beltazo.tourvids;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.beltazo.tourvids.callback.Listener;
import com.beltazo.tourvids.map.data.MediaInfoManager;
import com.beltazo.tourvids.session.interfaces.ShareResultListener;
import com.beltazo.tourvids.share.QQShareListener;
import com.beltazo.tourvids.share.activity.FacebookAuthActivity;
import com.beltazo.tourvids.share.activity.WeiboShareActivity;
import com.beltazo.tourvids.util.PreDefineValues;
import com.beltazo.tourvids.util.ThumbnailCache;
import com.beltazo.tourvids.util.ToastHelper;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
为使用第三方登录的Activity提供公共的分享功能，分享分两种类型，主分享和辅分享。
 */
public class Share3rdActivity extends Login3rdActivity implements ShareResultListener
{
    /**
     * Created on first use by the QQ path and then reused; onActivityResult forwards results only
     * while it is non-null, and onDestroy clears it.
     */
    private QQShareListener qqShareListener;
    
    /**
     * Set by startShare and read by every share path without a null check, so every path needs
     * startShare to run first.
     */
    private ShareData shareData;
    
    private void shareViaFacebook() {
        openFacebookShare();
    }
    
    private String asTransactionId(String name) {
        return name;
    }
    
    private String buildShareTitle() {
        return getResources().getString(R.string.share) + shareData.author +
                getResources().getString(R.string.genitive) + getResources().getString(R.string.app_name);
    }
    
    private String buildShareUrl(){
        // The URL carries the id plus the first 8 characters of sha, e.g. sha "abcdef0123…" gives
        // s=abcdef01; a sha shorter than 8 characters makes substring throw.
        return "http://files.videoshare.example/vci/player/videoPlayer.html?id=" + shareData.id + "&s=" + shareData.sha.substring(0, 8);
    }
    
    private void reportShareSuccess(){
        if(this.shareData != null){
            // The report goes out with a null callback, so its outcome is not observed here.
            MediaInfoManager.getInstance().reportShare(this.shareData.id, (Listener) null);
        }
    }
    
    /**
     * Sends the share to WeChat as a video message. wxApi is created on first use. When WeChat is
     * missing, the toast only warns and the request is still sent.
     */
    private void onLogout() {
        if(wxApi == null){
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        }
        if(!wxApi.isWXAppInstalled()){
            ToastHelper.showLongToastById(this, R.string.install_wechat_tip);
        }
        String url = buildShareUrl();
        WXVideoObject video = new WXVideoObject();
        video.videoLowBandUrl = url;
        video.videoUrl = url;
        WXMediaMessage msg = new WXMediaMessage(video);
        // Type 3 goes to the timeline with only a title. Every other type goes to a chat with a
        // built title plus the item title as description.
        if(3 == this.shareData.type){
            msg.title = this.shareData.title;
        }else{
            msg.title = buildShareTitle();
            msg.description = this.shareData.title;
        }
        // thumbBitmap must be non-null here; WeChat gets a fixed 150×150 thumbnail.
        Bitmap thumb = Bitmap.createScaledBitmap(this.shareData.thumbBitmap, 150, 150, true);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = asTransactionId("TRANSACTION_VIDEO");
        req.message = msg;
        req.scene = 3 != this.shareData.type ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }
    
    /**
     * Sends the share to WeChat as an image or webpage. The bitmap falls back to a size-bounded
     * decode of localImagePath; this decode runs even when the webpage branch is taken.
     */
    private void onFullscreenEnter() {
        if(this.wxApi == null){
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        }
        if(!wxApi.isWXAppInstalled()){
            ToastHelper.showLongToastById(this, R.string.install_wechat_tip);
        }
        Bitmap imageBitmap = shareData.imageBitmap;
        if(imageBitmap == null){
            imageBitmap = ThumbnailCache.getInstance().getBitmapNoCache(shareData.localImagePath,
                    PreDefineValues.IMAGE_MAX_WIDTH, PreDefineValues.IMAGE_MAX_HEIGHT, true);
        }
        WXMediaMessage msg;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Only a type-3 share with a local image sends the raw bitmap. Every other case sends the
        // share URL as a webpage with a thumbnail and titles.
        if(( 3 == this.shareData.type ) && this.shareData.hasLocalImage){
            WXImageObject imageObj = new WXImageObject(imageBitmap);
            msg = new WXMediaMessage(imageObj);
        }else{
            WXWebpageObject webObj = new WXWebpageObject();
            webObj.webpageUrl = buildShareUrl();
            msg = new WXMediaMessage(webObj);
            Bitmap thumb = Bitmap.createScaledBitmap(this.shareData.thumbBitmap, 150, 150, true);
            msg.setThumbImage(thumb);
            if(3 == this.shareData.type){
                msg.title = this.shareData.title;
            }else{
                msg.title = buildShareTitle();
                msg.description = this.shareData.title;
            }
        }
        
        req.transaction = asTransactionId("TRANSACTION_IMAGE");
        req.message = msg;
        // The scene depends on type alone: 3 posts to the timeline, anything else to a chat.
        req.scene = 3 == this.shareData.type ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }
    
    /**
     * Shares to QQ as a default link card: built title, item title as summary, share URL as
     * target, and imageUrl as picture. tencent and the listener are created on first use.
     */
    private void onFullscreenExit() {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, buildShareTitle());
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareData.title);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, buildShareUrl());
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareData.imageUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, getString(R.string.app_name));
        if(tencent == null){
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        if(qqShareListener == null){
            qqShareListener = new QQShareListener();
        }
        tencent.shareToQQ(this, params, qqShareListener);
    }
    
    private void shareToQqDirect(){
        onFullscreenExit();
    }
    
    /**
     * Differs from openWeiboImageShare only in the SHARE_IS_VIDEO flag passed to
     * WeiboShareActivity.
     */
    private void openWeiboVideoShare() {
        Intent intent = new Intent(this, WeiboShareActivity.class);
        intent.putExtra("SHARE_TITLE", shareData.title);
        intent.putExtra("SHARE_DESCRIPTION", shareData.description);
        intent.putExtra("SHARE_IMAGE_SERVER_URL", shareData.serverImageUrl);
        intent.putExtra("SHARE_IMAGE_LOCAL_PATH", shareData.localImagePath);
        intent.putExtra("SHARE_SHA", shareData.sha);
        intent.putExtra("SHARE_ID", shareData.id);
        intent.putExtra("SHARE_IS_VIDEO", true);
        
        startActivity(intent);
    }
    
    private void openWeiboImageShare() {
        Intent intent = new Intent(this, WeiboShareActivity.class);
        intent.putExtra("SHARE_TITLE", shareData.title);
        intent.putExtra("SHARE_DESCRIPTION", shareData.description);
        intent.putExtra("SHARE_IMAGE_SERVER_URL", shareData.serverImageUrl);
        intent.putExtra("SHARE_IMAGE_LOCAL_PATH", shareData.localImagePath);
        intent.putExtra("SHARE_SHA", shareData.sha);
        intent.putExtra("SHARE_ID", shareData.id);
        intent.putExtra("SHARE_IS_VIDEO", false);
        
        startActivity(intent);
    }

    /**
     * Unlike the Weibo intents, this one builds its description from the author rather than
     * shareData.description, and it sends no local image path.
     */
    private void openFacebookShare(){
        String descrpition = "Tourvids by " + shareData.author;
        Intent intent = new Intent(this, FacebookAuthActivity.class);
        intent.putExtra("SHARE_TITLE", shareData.title);
        intent.putExtra("SHARE_DESCRIPTION", descrpition);
        intent.putExtra("SHARE_IMAGE_SERVER_URL", shareData.serverImageUrl);

        intent.putExtra("SHARE_SHA", shareData.sha);
        intent.putExtra("SHARE_ID", shareData.id);

        startActivity(intent);
    }
    
    @Override
    public void onShareResult(int shareType, boolean isSuccess) {
        if(isSuccess){
            reportShareSuccess();
        }
        // The listener is dropped whether the share succeeded or failed, so one registration
        // covers one share.
        this.session.setStatusListener(null);
    }
    
    /**
     * Registers for the session result before dispatching, so a result that arrives during
     * dispatch still reaches onShareResult.
     */
    public void startShare(ShareData shareData) {
        this.session.setStatusListener(this);
        this.shareData = shareData;
        if(this.shareData.useDirectShare){
            this.dispatchSharePrimary();
        }else{
            this.dispatchShareSecondary();
        }
    }
    
    /**
     * Type codes: 1 is Weibo video, 2 and 3 are WeChat video (3 on the timeline), 4 is QQ, 6 is
     * Facebook; any other value does nothing.
     */
    public void dispatchSharePrimary() {
        switch(this.shareData.type){
        case 1: openWeiboVideoShare(); break;
        case 2: onLogout(); break;
        case 3: onLogout(); break;
        case 4: onFullscreenExit(); break;
        case 6: shareViaFacebook(); break;
        default: break;
        }
    }
    
    /**
     * Same type codes as the primary path. Weibo and WeChat switch to their image variants, while
     * 4 and 6 end in the same QQ and Facebook flows.
     */
    public void dispatchShareSecondary() {
        switch(this.shareData.type){
        case 1: openWeiboImageShare(); break;
        case 2: onFullscreenEnter(); break;
        case 3: onFullscreenEnter(); break;
        case 4: shareToQqDirect(); break;
        case 6: openFacebookShare(); break;
        default: break;
        }
    }
    
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(this.qqShareListener != null){
            // The Tencent SDK delivers QQ share results through this activity result, so without
            // this forwarding qqShareListener never hears back.
            Tencent.onActivityResultData(requestCode, resultCode, data, this.qqShareListener);
        }
    }
    
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override protected void onDestroy() {
        // Unregisters and releases the share state before the base teardown, so the session no
        // longer calls back into this destroyed activity.
        this.session.setStatusListener(null);
        ThumbnailCache.getInstance().clearCache();
        this.qqShareListener = null;
        this.shareData = null;
        super.onDestroy();
    }
    
    @Override protected void onStart() {
        super.onStart();
    }
    
    /**
     * Plain holder for one share request. type and useDirectShare pick the path; id and sha form
     * the share URL; thumbBitmap is needed by both WeChat paths; the other fields feed single
     * channels.
     */
    public static class ShareData{
    public String title;
    
    public int type;
    public int id;
    public String sha;
    public boolean useDirectShare;
    public boolean hasLocalImage;

    public Bitmap imageBitmap;

    public Bitmap thumbBitmap;
    public String imageUrl;
    public String description;
    public String serverImageUrl;
    public String localImagePath;
    public String author;
    public String location;
    }
}
