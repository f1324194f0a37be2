/*
 * Transparent, title-less activity that runs either a Facebook login or a Facebook link share,
 * chosen in onCreate by the LOGIN_FLAG extra. Both paths use one CallbackManager created in
 * onCreate before either starts. onActivityResult forwards every result to it so the SDK can reach
 * FacebookLoginCallback or FacebookShareCallback. After login, loginAndFetch either fetches
 * secondary config first or goes straight to loadAvatar, which hands a 300 by 300 profile picture
 * to HeadImageLoadListener. handleError reports failures to SessionManager and closes the
 * activity.
 */
package com.beltazo.tourvids.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltazo.tourvids.network.RequestManager;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.thirdparty.LoginAccount;
import com.beltazo.tourvids.thirdparty.api.ThirdPartyKeys;
import com.beltazo.tourvids.util.Logger;

import java.util.Arrays;

public class FacebookAuthActivity extends Activity {

    private ShareDialog shareDialog;
    private CallbackManager callbackManager;

    // share parameters
    private String shareTitle, shareDescription;
    private String shareImageUrl, shareSha;
    private int videoId;
    /**
     * Recycled in onDestroy when non-null.
     */
    private Bitmap thumbnail;
    
    /**
     * Reads the share fields from the launching intent, with SHARE_ID defaulting to 0, and shows a
     * link post whose URL comes from buildShareUrl, so SHARE_SHA must be present and at least 8
     * characters long.
     */
    private void setupShare() {
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager,
                new FacebookShareCallback(this));
        Intent intent = getIntent();
        shareTitle = intent.getStringExtra("SHARE_TITLE");
        shareDescription = intent.getStringExtra("SHARE_DESCRIPTION");
        shareImageUrl = intent.getStringExtra("SHARE_IMAGE_SERVER_URL");
        shareSha = intent.getStringExtra("SHARE_SHA");
        videoId = intent.getIntExtra("SHARE_ID", 0);

        ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentDescription(shareDescription)
                .setContentTitle(shareTitle).setImageUrl(Uri.parse(shareImageUrl))
                .setContentUrl(Uri.parse(buildShareUrl())).build();
        shareDialog.show(linkContent);
    }

    /**
     * When ThirdPartyKeys.packageName is empty, the secondary config is fetched first and the
     * account is handed to AuthResultCallback; otherwise the avatar loads at once.
     */
    void loginAndFetch(LoginAccount account) {
        if (TextUtils.isEmpty(ThirdPartyKeys.packageName)) {
            SessionManager.getInstance().fetchSecondaryConfig(
                    new AuthResultCallback(this, account));
        } else {
            loadAvatar(account);
        }
    }

    /**
     * Logs the message, passes the exception on to SessionManager, then finishes this activity.
     */
    void handleError(Exception e) {
        Logger.e(e.getMessage());
        SessionManager.getInstance().notifyError(e);

        finish();
    }

    /**
     * The callback is registered before the login starts so that the result arriving through
     * onActivityResult finds it; only the public_profile read permission is requested.
     */
    private void startFacebookLogin() {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(this));
        LoginManager.getInstance().logInWithReadPermissions(FacebookAuthActivity.this,
                Arrays.asList("public_profile"));
    }

    /**
     * The picture request uses the account's Facebook id and asks for a 300 by 300 image with the
     * shared display options.
     */
    final void loadAvatar(LoginAccount account) {
        String avatarUrlPrefix = "http://graph.facebook.com/" + account.getFacebookId()
                + "/picture?type=normal&width=300&height=300";
        ImageLoader.getInstance().loadImage(avatarUrlPrefix, RequestManager.getDisplayOptions(),
                new HeadImageLoadListener(this, account));
    }

    /**
     * Appends the video id and the first 8 characters of the sha, so id 42 with sha "abcdef0123"
     * ends in id=42&s=abcdef01; substring throws if the sha is shorter than 8.
     */
    private String buildShareUrl() {
        return "http://files.video-host.example/vci/player/videoPlayer.html?id=" + videoId + "&s=" + shareSha.substring(0, 8);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without this forwarding the Facebook SDK never delivers login or share results to the
        // registered callbacks.
        callbackManager.onActivityResult(requestCode, resultCode, data);    
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any content is added, and with the transparent background only the
        // Facebook UI shows over the previous screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The SDK is initialized only when needed, before CallbackManager and the dialogs are
        // created.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }
        callbackManager = CallbackManager.Factory.create();

        Intent intent = getIntent();
        // A missing intent or an absent flag both lead to the share path.
        if (intent != null && intent.getBooleanExtra("LOGIN_FLAG", false)) {
            startFacebookLogin();
        } else {
            setupShare();
        }
    }
    
    @Override
    protected void onDestroy() {
        shareDialog = null;

        if (thumbnail != null) {
            thumbnail.recycle();
        }

        super.onDestroy();
    }
}
