/*
 * Hosts a web page in a WebView and exposes a "tourvids" JavaScript bridge so the page can show
 * dialogs, request login state, start shares, open the camera page and call the server. Bridge
 * calls that touch the UI are posted to the handler. Server calls use a signed query string built
 * from the parameters, the account token and a timestamp. Replies and login state go back to the
 * page as javascript: URLs loaded into the same WebView. Share text is cached in fields by
 * parseShareData, and a thumbnail load then continues the share; a successful share triggers a
 * signed check request.
 */
package com.beltazo.tourvids.discovery.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltazo.tourvids.CameraMainActivity;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.Share3rdActivity;
import com.beltazo.tourvids.network.GsonRequest;
import com.beltazo.tourvids.network.RequestManager;
import com.beltazo.tourvids.requestBean.Request;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.session.interfaces.BindListener;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.thirdparty.LoginAccount;
import com.beltazo.tourvids.util.FileDigest;
import com.beltazo.tourvids.util.Logger;
import com.beltazo.tourvids.util.ToastHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Iterator;

import org.json.JSONObject;

public class WebAtyActivity extends Share3rdActivity implements View.OnClickListener {
    private WebView webView;
    private ImageView backButton;

    private int atySource;
    private int atyId;

    /**
     * Share target code set by the bridge methods: 1 blog, 2 chat, 3 moment, 4 QQ, 5 Twitter, 6
     * Facebook, 7 Instagram; openFacebookShare uses only whether it equals 3.
     */
    int shareScene;
    TextView titleView;

    /**
     * Filled by parseShareData and read when a share message is built; they keep the last parsed
     * values until the next successful parse.
     */
    String shareUrl = "", shareThumbUrl = "", shareTitle = "", shareDescription = "";
    /**
     * Recycled and cleared in onDestroy.
     */
    Bitmap thumbnail;

    final void shareViaFacebook() {
        handler.post(new WeiboShareRunnable(this));
    }

    class JsBridge {
        final WebAtyActivity activity = WebAtyActivity.this;

        private JsBridge() {
        }

        @JavascriptInterface
        public void showDialog(final String title, final String text) {
            // A missing title or text skips the dialog quietly rather than showing an empty one.
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(text)) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(WebAtyActivity.this);
                    builder.setMessage(text);
                    builder.setTitle(title);
                    // The positive button has an empty listener, so pressing it only dismisses the
                    // dialog.
                    builder.setPositiveButton(getResources().getString(R.string.str_yes),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    builder.create().show();
                }
            });
        }

        @JavascriptInterface
        public void login() {
            // Pushes the current login state to the page first, then runs the login runnable, in
            // that order on the handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    openWeiboVideoShare();
                }
            });
            handler.post(new WebAtyLoginRunnable(this));
        }

        @JavascriptInterface
        public void shareQQ(String data) {
            parseShareData(data, 4);
        }

        @JavascriptInterface
        public void shareBlog(String data) {
            parseShareData(data, 1);
        }

        @JavascriptInterface
        public void shareMoment(String data) {
            parseShareData(data, 3);
        }

        @JavascriptInterface
        public void shareWechat(String data) {
            parseShareData(data, 2);
        }

        @JavascriptInterface
        public void shareFacebook(String data) {
            parseShareData(data, 6);
        }

        @JavascriptInterface
        public void shareInstragram(String data) {
            parseShareData(data, 7);
        }

        @JavascriptInterface
        public void shareTwitter(String data) {
            parseShareData(data, 5);
        }

        /**
         * Expects JSON with at least a "mtd" key. A method name not on the session's white list, a
         * null white list, or unparseable JSON ends the call with no request and no reply to the
         * page.
         */
        @JavascriptInterface
        public void postMessage(final String param) {
            try {
                JSONObject jsonObj = new JSONObject(param);
                String mtd = jsonObj.getString("mtd");
                String[] whiteList = SessionManager.getInstance().getMtdWhiteList();
                // Only the methods on the server's white list go through
                boolean bInWhiteList = false;
                if (null != whiteList) {
                    for (String wl : whiteList) {
                        if (wl.equals(mtd)) {
                            bInWhiteList = true;
                            break;
                        }
                    }
                }

                if (!bInWhiteList) {
                    return;
                }
            } catch (Exception e) {
                Logger.error(e.getMessage());
                return;
            }

            // The whole JSON object, not just mtd, becomes query parameters and is signed.
            String url = asTransactionId(param);
            final String message = param;
            com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(url, new Response.Listener() {
                @Override
                public void onResponse(final Object response) {
                    if (response == null)
                        return;

                    try {
                        JSONObject jsonObj = (JSONObject) response;
                        int access = jsonObj.getInt("access");
                        // An access value other than 1 means the call needs a login check first;
                        // the server reply reaches the page only if checkLogin reports 1,
                        // otherwise a toast is shown.
                        if (1 != access) {
                            final SessionManager session = SessionManager.getInstance();
                            session.setRefreshing(false);
                            if (session.isAnonymous()) {
                                session.checkLogin(new BindListener() {
                                    @Override
                                    public void onResult(int result) {
                                        if (result == 1) {
                                            session.setRefreshing(true);
                                            // The first argument to the page is the original JSON
                                            // param, so the page can match the reply to its
                                            // request.
                                            sendMessageToPage(message, response.toString());
                                        } else {
                                            ToastHelper.showShortToastById(WebAtyActivity.this,
                                                    R.string.error_happen);
                                        }
                                    }
                                });
                            } else {
                                session.checkLogin(new BindListener() {
                                    @Override
                                    public void onResult(int result) {
                                        if (result == 1) {
                                            WebAtyActivity.this.sendMessageToPage(message, response.toString());
                                        } else {
                                            ToastHelper.showShortToastById(WebAtyActivity.this,
                                                    R.string.error_happen);
                                        }
                                    }
                                });
                            }
                        } else {
                            sendMessageToPage(message, response.toString());
                        }
                    } catch (Exception e) {
                        Logger.error(e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            RequestManager.add(request);
        }

        @JavascriptInterface
        public void openCameraPage() {
            Intent intent = new Intent(WebAtyActivity.this, CameraMainActivity.class);
            // Forwards the ids read from the launching intent, which stay -1 and 0 when that
            // intent had none.
            intent.putExtra("ATY_ID", atyId);
            intent.putExtra("ATY_SOURCE", atySource);
            startActivity(intent);
        }
    }

    private void parseShareData(String data, int type) {
        // The scene is stored before parsing, so it changes even when the data is empty or
        // invalid.
        shareScene = type;

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                // All four keys are required; getString throws if any is missing, and the method
                // returns before the thumbnail load.
                shareTitle = object.getString("title");
                shareDescription = object.getString("description");
                shareUrl = object.getString("url");
                shareThumbUrl = object.getString("thumbnail");
            } catch (Exception e) {
                return;
            }

            // This activity is registered for status callbacks; onShareResult later clears the
            // registration.
            session.setStatusListener(this);

            // The share continues in the image-load listener once the thumbnail arrives.
            ImageLoader.getInstance().loadImage(shareThumbUrl, RequestManager.getDisplayOptions(),
                    new WebAtyImageLoadListener(this));
        }
    }

    private void sendMessageToPage(String mtd, String message) {
        // Produces, for example, javascript:send_message('{"mtd":"a"}','{"access":1}') after
        // escaping both values.
        final String url = "javascript:send_message('" + escapeForJs(mtd) + "','" + escapeForJs(message) + "')";
        webView.loadUrl(url);
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeForJs(Object value) {
        // Backslashes must be escaped first; otherwise the backslashes added for quotes and
        // newlines would be doubled. Example: it's becomes it\'s. A null value becomes the text
        // null.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        // Missing extras default to -1 for the activity id and 0 for the source.
        int activityId = intent.getIntExtra("ATY_ID", -1);
        this.atyId = activityId;
        atySource = intent.getIntExtra("ATY_SOURCE", 0);
        final String url = intent.getStringExtra("WEB_URL");
        // Without a URL the WebView is left unconfigured and nothing loads, though the ids are
        // already stored.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // The bridge must be added before loadUrl so the first page load can see the "tourvids"
        // object.
        webView.addJavascriptInterface(new JsBridge(), "tourvids");
        onLogout();
        onFullscreenEnter();
        webView.loadUrl(url);
    }

    /**
     * Installs the WebViewClient that handles this activity's page navigation.
     */
    protected void onLogout() {
        WebViewClient wvc = new WebAtyWebViewClient(this);
        webView.setWebViewClient(wvc);
    }

    /**
     * Installs a chrome client that copies each page title into the header TextView.
     */
    protected void onFullscreenEnter() {
        WebChromeClient wcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        };
        webView.setWebChromeClient(wcc);
    }

    /**
     * Builds the signed URL for method v2_059 with the activity id, token, platform 1 and current
     * time. The check value is the digest of the parameter names, the secret, then the values in
     * the same order plus the timestamp.
     */
    public String onFullscreenExit() {
        long time = System.currentTimeMillis();
        String url = System.getProperty("tourvids.server", "https://api.videoapp.example") + "/accessServer_test/index.php?";

        String method = "v2_059";
        String atyIdStr = String.valueOf(atyId);
        String token = SessionManager.getInstance().getAccount().getAccessToken();
        String platFrom = "1";
        // Signature: parameter names, secret, then the values and timestamp
        String str = "mtdtokenactivity_idplat_from" + "API_SECRET_PLACEHOLDER" + method + token + atyIdStr
                + platFrom + time;
        String check = FileDigest.computeDigest(str);

        url += "mtd=" + method + "&token=" + token + "&activity_id=" + atyIdStr + "&plat_from=" + platFrom
                + "&timestamp=" + time + "&check=" + check;
        return url;
    }

    /**
     * Example: param {"mtd":"a","x":"1"} gives query mtd=a&x=1&token=T&timestamp=t. The signed
     * string is "mtdx" + "token" + secret + "a1" + T + t, and its digest is appended as check.
     * Both loops walk keys() of the same object, so names and values stay in the same order.
     * Returns null if the JSON cannot be parsed or a value cannot be read.
     */
    public String asTransactionId(String param) {
        long time = System.currentTimeMillis();
        String uri = System.getProperty("tourvids.server", "https://api.videoapp.example") + "/accessServer_test/index.php?";
        String keys = "";
        String paths = "";

        try {
            JSONObject obj = new JSONObject(param);
            Iterator<String> itr = obj.keys();
            while (itr.hasNext()) {
                String key = itr.next();
                String keyValue = key + "=" + obj.getString(key) + "&";
                paths = paths + keyValue;
                keys = keys + key;
            }

            uri = uri + paths + "token=" + SessionManager.getInstance().getAccount().getAccessToken()
                    + "&timestamp=" + time;

            // Signature: parameter names, secret, values, token and timestamp
            keys = keys + "token" + "API_SECRET_PLACEHOLDER";
            Iterator<String> itr1 = obj.keys();
            while (itr1.hasNext()) {
                String key = itr1.next();
                String keyValue = obj.getString(key);
                keys = keys + keyValue;
            }

            keys = keys + SessionManager.getInstance().getAccount().getAccessToken() + time;
        } catch (Exception e) {
            Logger.error(e.getMessage());
            return null;
        }

        String check = FileDigest.computeDigest(keys);
        uri += "&check=" + check;
        return uri;
    }

    /**
     * The API object is created on first use and reused later.
     */
    final void openFacebookShare() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        }

        if (!wxApi.isWXAppInstalled()) {
            ToastHelper.showLongToastById(this, R.string.install_wechat_tip);
        }

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = shareUrl;
        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        mediaMessage.title = shareTitle;
        mediaMessage.description = shareDescription;
        // Scales the cached thumbnail to 150 by 150 for the message thumbnail.
        mediaMessage.setThumbImage(Bitmap.createScaledBitmap(thumbnail, 150, 150, true));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "activity";
        req.message = mediaMessage;
        // Scene 3 posts to the timeline, everything else to a chat
        req.scene = 3 != shareScene ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    final void openWeiboImageShare() {
        // Asks the page to run its on_share handler.
        String url = "javascript:on_share()";
        webView.loadUrl(url);
    }

    final void openWeiboVideoShare() {
        SessionManager session = SessionManager.getInstance();
        LoginAccount account = session.getAccount();
        boolean isAnonymous = session.isAnonymous();
        // Calls the page's on_login with '0' for an anonymous session or '1' otherwise, followed
        // by the escaped id, nickname, head URL and gender.
        String url = "javascript:on_login('" + ((isAnonymous) ? "0" : "1") + "'," + "'"
                + escapeForJs(account.getId()) + "'," + "'"
                + escapeForJs(account.getNickname()) + "'," + "'"
                + escapeForJs(account.getHeadUrl()) + "'," + "'"
                + escapeForJs(account.getGender()) + "'" + ")";

        webView.loadUrl(url);
    }

    @Override
    public void onShareResult(int shareType, boolean result) {
        // Only a successful share sends the signed check request; its response goes to
        // ShareCheckListener and failures to ShareErrorListener.
        if (result) {
            String url = onFullscreenExit();

            RequestManager.add(new GsonRequest<Request>(url, Request.class, new ShareCheckListener(this),
                    new ShareErrorListener(this)));
        }

        // The status listener is cleared whether or not the share succeeded.
        session.setStatusListener(null);
    }

    @Override
    public void onProgress(LoginType type, LoginAccount account, int progress, int desc) {
        super.onProgress(type, account, progress, desc);

        // A progress description of 1 sends the updated login state to the page.
        if (desc == 1) {
            openWeiboVideoShare();
        }
    }

    @Override
    protected void initProcessingBar() {
        super.initProcessingBar();
        // Views must be found here before loadIntentData runs, since that method configures
        // webView.
        webView = (WebView) findViewById(R.id.web_content);
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history and finishes the activity only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initProcessingBar looks up the views.
        setContentView(R.layout.activity_sem);

        initProcessingBar();
        loadIntentData();
    }

    @Override
    protected void onDestroy() {
        if (thumbnail != null && !thumbnail.isRecycled()) {
            // The bitmap is recycled and the field cleared so it is not used after the activity is
            // gone.
            thumbnail.recycle();
            thumbnail = null;
        }
        // The WebView is destroyed before the superclass teardown.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here and consumed by returning true, so it always goes through
        // the WebView history check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
