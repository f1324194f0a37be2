/*
 * Base activity that gives subclasses a login dialog and runs a login through WeChat, QQ, Weibo,
 * Facebook, or the phone login and register screens. A choice in the LoginDialog reaches
 * onLoginRequested, which makes this activity the session's login listener (except for phone) and
 * starts that provider's flow. Provider callbacks then reach onLoginSuccess, which hands the
 * account to SessionManager, and onProgress, which fetches user info or shows a failure toast
 * before clearing the listener and the login state. loginInProgress and the dialog's progress
 * indicator are shared state cleared by resetLoginState. SDK clients are created on first use and
 * released in onDestroy.
 */
package com.beltazo.tourvids;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.beltazo.tourvids.map.activity.LoginActivity;
import com.beltazo.tourvids.map.activity.RegisterActivity;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.session.interfaces.LoginCallback;
import com.beltazo.tourvids.session.interfaces.LoginProgressListener;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.session.interfaces.SessionListener;
import com.beltazo.tourvids.share.dialog.LoginDialog;
import com.beltazo.tourvids.share.activity.FacebookAuthActivity;
import com.beltazo.tourvids.thirdparty.LoginAccount;
import com.beltazo.tourvids.thirdparty.qq.QQLoginListener;
import com.beltazo.tourvids.thirdparty.weibo.WeiboAuthListener;
import com.beltazo.tourvids.util.ToastHelper;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
为使用第三方登录的Activity提供公共的登录功能
 */
public class Login3rdActivity extends AppCompatActivity implements DialogInterface.OnDismissListener,
        LoginCallback, LoginProgressListener, SessionListener, LoginDialog.LoginListener
{
    /**
     * Shared singleton that receives third-party accounts and fetches user info for every login
     * path.
     */
    public SessionManager session = SessionManager.getInstance();
    
    /**
     * Created during construction, so posted runnables run on the looper of the thread that built
     * the activity.
     */
    public Handler handler = new Handler();
    
    /**
     * Stays null until a subclass calls initProcessingBar, and showShareDialog does nothing while
     * it is null.
     */
    public ProgressBar processingBar;
    
    /**
     * Set only for WeChat, QQ and Weibo logins, and tested by resetLoginState so the dialog's
     * progress is hidden once per login.
     */
    protected boolean loginInProgress;
    protected LoginDialog shareDialog;
    
    protected IWXAPI wxApi;
    protected Tencent tencent;
    protected QQLoginListener tencentListener;
    
    protected com.sina.weibo.sdk.auth.AuthInfo weiboAuth;
    protected SsoHandler ssoHandler;
    protected IWeiboShareAPI weiboShareApi;
    
    @Override
    public void onLoginRequested(LoginType which) {
        // Phone login reports back through onActivityResult with request code 1001, so it does not
        // need the session listener.
        if( LoginType.PHONE != which){
            session.setLoginListener(this);
        }
        if(which == LoginType.WECHAT || which == LoginType.QQ || which == LoginType.SINABLOG){
            this.loginInProgress = true;
        }
        switch(which){
            case WECHAT: startWechatLogin(); break;
            case QQ: startQqLogin(); break;
            case SINABLOG: startWeiboLogin(); break;
            case FACEBOOK: startFacebookLogin(); break;
            case PHONE: startPhoneLogin(); break;
            default: break;
        }
    }
    
    @Override
    public void onLoginSuccess(LoginType which, LoginAccount account) {
        session.registerThirdParty(which, account, this);
    }
    
    @Override
    public void onProgress(LoginType which, LoginAccount account, int progress, int status) {
        // Only progress 0 with status 1 fetches user info. For example, (QQ, account, 0, 1) calls
        // fetchUserInfo and (QQ, account, 0, 2) shows the failure toast. Any other progress value
        // skips both, but the cleanup below still runs for every call.
        if(progress == 0){
            if(status == 1){
                session.fetchUserInfo(this);
            }else {
                ToastHelper.showLongToastById(this, R.string.failed_login);
            }
        }
        // Posted rather than run directly, so the view changes happen on the handler's thread
        // whatever thread the callback arrives on.
        handler.post(new LoginHideViewRunnable(this));
        session.setLoginListener(null);
        resetLoginState();
    }
    
    @Override
    public void onLoginStatus(LoginType which, boolean isInProgress) {
        // While a login is in progress, the loading view is dismissed through the handler. A
        // finished status only clears the local login flag.
        if(isInProgress){
            handler.post(new DismissLoadingRunnable(this));
        }else {
            resetLoginState();
        }
    }
    
    @Override
    public void onLoginError(Exception e) {
        handler.post(new LoginFailedRunnable(this));
    }
    
    @Override
    public void onResult(int code) {
        // The result code is ignored, and session listeners are told to refresh in every case.
        SessionManager.getInstance().notifyListeners();
    }
    
    protected void initProcessingBar() {
        processingBar = (ProgressBar) findViewById(R.id.processing);
    }
    
    protected void resetLoginState() {
        // Safe to call repeatedly, because once the flag is false the dialog is left untouched.
        if(loginInProgress){
            loginInProgress = false;
            if(this.shareDialog != null){
                shareDialog.hideProgress();
            }
        }
    }
    
    public void showShareDialog() {
        // The dialog is built once and reused, and resetState clears leftovers from the previous
        // attempt before it is shown again.
        if(this.processingBar != null && !isProcessing()){
            if(this.shareDialog == null){
                this.shareDialog = new LoginDialog(this, this.shouldUseCustomShare());
                this.shareDialog.setLoginListener(this);
                this.shareDialog.setOnDismissListener(this);
            }
            this.shareDialog.resetState();
            this.shareDialog.show();
        }
    }
    
    public boolean isProcessing() {
        // A visible processing bar means an operation is running, and showShareDialog refuses to
        // open the dialog then.
        return this.processingBar.getVisibility() == View.VISIBLE;
    }
    
    public boolean shouldUseCustomShare() {
        // Subclasses override this to pass true into the LoginDialog constructor. It is read only
        // when the dialog is first created.
        return false;
    }
    
    @Override public void onCloseRequested() {
    
    }
    
    @Override public void onRegisterRequested() {
        startRegister();
    }
    
    protected void startRegister() {
        // Request code 1000 is handled in onActivityResult together with the phone login code.
        startActivityForResult(new Intent(this, RegisterActivity.class), 1000);
    }
    
    protected void startPhoneLogin() {
        startActivityForResult(new Intent(this, LoginActivity.class), 1001);
    }
    
    protected void startFacebookLogin() {
        Intent intent = new Intent(this, FacebookAuthActivity.class);
        // Started without a result, so the Facebook outcome does not come back through
        // onActivityResult here.
        intent.putExtra("LOGIN_FLAG", true);
        startActivity(intent);
    }
    
    protected void startWechatLogin() {
        // The WeChat client is created and registered once, then reused by later login attempts.
        if(null == this.wxApi){
            this.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            this.wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        if(!this.wxApi.isWXAppInstalled()){
            ToastHelper.showLongToastById(this, R.string.install_wechat_tip);
            // The login flag was already set in onLoginRequested, so it is cleared here because no
            // WeChat callback will follow.
            resetLoginState();
        }else {
            // send oauth request
            SendAuth.Req req = new SendAuth.Req();
            // Asks WeChat for a code that grants access to the user's profile info.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_demo";
            wxApi.sendReq(req);
        }
    }
    
    protected void startQqLogin() {
        if(this.tencent == null){
            this.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        if(this.tencentListener == null){
            // The listener is bound to the current Tencent instance and is also used to route
            // results in onActivityResult.
            this.tencentListener = new QQLoginListener(this, this.tencent);
        }
        tencent.login(this, "all", tencentListener);
    }
    
    protected void startWeiboLogin() {
        if(null == weiboShareApi){
            weiboShareApi = com.sina.weibo.sdk.api.share.WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        }
        if(!weiboShareApi.isWeiboAppInstalled()){
            // Clearing the state here stops the dialog from staying in progress when the Weibo app
            // is missing.
            ToastHelper.showLongToastById(this, R.string.install_sinablog_tip);
            resetLoginState();
        }else {
            if(weiboAuth == null){
                weiboAuth = new com.sina.weibo.sdk.auth.AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                        "https://api.weibo.com/oauth2/default.html", "");
            }
            if(ssoHandler == null){
                ssoHandler = new SsoHandler(this, weiboAuth);
            }
            ssoHandler.authorize(new WeiboAuthListener(this));
        }
    }
    
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
        // Both request codes fall through, so a RESULT_OK from the register or phone screen
        // fetches user info and closes the dialog.
        case 1001:
        case 1000:
            if(resultCode == Activity.RESULT_OK){
                session.fetchUserInfo(this);
                if(shareDialog != null){
                    shareDialog.dismiss();
                }
            }
            break;
        default:
            break;
        }
        // Forwarded for every request code once the client exists, because the QQ and Weibo flows
        // return through this activity's results.
        if(this.tencentListener != null){
            Tencent.onActivityResultData(requestCode, resultCode, data, this.tencentListener);
        }
        if(this.ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
        }
    }
    
    @Override protected void onDestroy() {
        // Detached first so the singleton session stops calling back into this destroyed activity.
        this.session.setLoginListener(null);
        if(this.tencent != null){
            tencent.releaseResource();
        }
        if(wxApi != null){
            wxApi.detach();
        }
        this.shareDialog = null;
        this.tencentListener = null;
        this.wxApi = null;
        this.tencent = null;
        this.weiboAuth = null;
        this.ssoHandler = null;
        this.weiboShareApi = null;
        this.shareDialog = null;
        super.onDestroy();
    }

    @Override public void onDismiss(DialogInterface dialogInterface) {
    }
    
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    
    @Override protected void onStart() {
        super.onStart();
    }
    
    @Override protected void onStop() {
        super.onStop();
        // Leaving the screen, for example by switching to a provider's app, clears the flag and
        // hides the dialog's progress.
        resetLoginState();
    }
}
