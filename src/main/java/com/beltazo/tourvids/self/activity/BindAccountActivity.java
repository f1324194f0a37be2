/*
 * Lists the phone, Weibo, WeChat, QQ and Facebook bindings of the current session and lets the
 * user bind or unbind each one. Row clicks first check the network, then open BindPhoneActivity,
 * start a third-party login inherited from Login3rdActivity, or ask to confirm an unbind. Results
 * arrive through onLoginSuccess, onProgress and onResult, which call session.login or session.bind
 * and repaint rows with updateBoundUi, updateUnboundUi or refreshBindStatus. session,
 * processingBar and loginInProgress come from the base class and are shared by these callbacks;
 * onCreate must call initProcessingBar before initAccountState, because the latter paints into the
 * views the former binds.
 */
package com.beltazo.tourvids.self.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltazo.tourvids.Login3rdActivity;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.map.activity.BindPhoneActivity;
import com.beltazo.tourvids.session.interfaces.LoginCallback;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.session.interfaces.SessionListener;
import com.beltazo.tourvids.thirdparty.LoginAccount;
import com.beltazo.tourvids.util.ToastHelper;

/**
 * 绑定账号界面
 */
public class BindAccountActivity extends Login3rdActivity implements View.OnClickListener{

    //返回
    private ImageView backButton;

    //电话
    private TextView phoneNoView;
    /**
     * Clickable button of the phone row; its text is R.string.bind when unbound and
     * R.string.instead when bound, and a click on it opens the phone binding screen.
     */
    private TextView phoneBindView;

    //微博
    private TextView weiboNicknameView;
    /**
     * Each provider pair works the same way: the nickname view is shown only while bound, and the
     * bind view is the clickable button whose text switches between bind and unbind.
     */
    private TextView weiboBindView;

    //微信
    private TextView wechatNicknameView;
    private TextView wechatBindView;

    //QQ
    private TextView qqNicknameView;
    private TextView qqBindView;

    //Facebook
    private TextView fbNicknameView;
    private TextView fbBindView;

    /**
     * When the session reports exactly one bound account, only a toast is shown, so the last bound
     * account cannot be removed from here. Otherwise a cancelable yes/no dialog is shown, where
     * yes hands the account type to BindAccountDialogListener.
     */
    private void showUnbindDialog(LoginType account){
        if (session.getBoundAccountCount() == 1) {
            ToastHelper.showCustomToastById(R.string.only_one_bound_account);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.confirm_unbind);
            builder.setCancelable(true);
            builder.setTitle(getResources().getString(R.string.str_notice));
            builder.setPositiveButton(getResources().getString(R.string.str_yes), new BindAccountDialogListener(this,account));
            builder.setNegativeButton(getResources().getString(R.string.str_no), new DismissClickListener(this));
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * 更新绑定账号的显示
     */
    private void updateBoundUi(LoginType account,LoginAccount loginAccount){
        // Each case shows the identity view with the value from loginAccount and restyles the
        // button with the unbind background and colour. A LoginType not listed leaves the screen
        // unchanged, and the phone row reads instead rather than unbind.
        switch (account){
            case PHONE:
                phoneNoView.setText(loginAccount.getPhoneId());
                phoneNoView.setVisibility(View.VISIBLE);
                phoneBindView.setText(R.string.instead);
                phoneBindView.setBackgroundResource(R.drawable.textview_unbind_bg);
                phoneBindView.setTextColor(getResources().getColorStateList(R.color.textview_unbind_color));
                break;
            case WECHAT:
                wechatNicknameView.setText(loginAccount.getWechatNickname());
                wechatNicknameView.setVisibility(View.VISIBLE);
                wechatBindView.setText(R.string.unbind);
                wechatBindView.setBackgroundResource(R.drawable.textview_unbind_bg);
                wechatBindView.setTextColor(getResources().getColorStateList(R.color.textview_unbind_color));
                break;
            case QQ:
                qqNicknameView.setText(loginAccount.getQqNickname());
                qqNicknameView.setVisibility(View.VISIBLE);
                qqBindView.setText(R.string.unbind);
                qqBindView.setBackgroundResource(R.drawable.textview_unbind_bg);
                qqBindView.setTextColor(getResources().getColorStateList(R.color.textview_unbind_color));
                break;
            case SINABLOG:
                weiboNicknameView.setText(loginAccount.getWeiboNickname());
                weiboNicknameView.setVisibility(View.VISIBLE);
                weiboBindView.setText(R.string.unbind);
                weiboBindView.setBackgroundResource(R.drawable.textview_unbind_bg);
                weiboBindView.setTextColor(getResources().getColorStateList(R.color.textview_unbind_color));
                break;
            case FACEBOOK:
                fbNicknameView.setText(loginAccount.getFacebookNickname());
                fbNicknameView.setVisibility(View.VISIBLE);
                fbBindView.setText(R.string.unbind);
                fbBindView.setBackgroundResource(R.drawable.textview_unbind_bg);
                fbBindView.setTextColor(getResources().getColorStateList(R.color.textview_unbind_color));
                break;
        }
    }

    /**
     * 更新未绑定账号的显示
     */
    private void updateUnboundUi(LoginType account){
        // Reverses updateBoundUi for one row by hiding the identity view and setting the button
        // text back to bind.
        switch (account){
            case PHONE:
                phoneNoView.setVisibility(View.GONE);
                phoneBindView.setText(R.string.bind);
                phoneBindView.setBackgroundResource(R.drawable.textview_bind_bg);
                phoneBindView.setTextColor(getResources().getColorStateList(R.color.textview_bind_color));
                break;
            case WECHAT:
                wechatNicknameView.setVisibility(View.GONE);
                wechatBindView.setText(R.string.bind);
                wechatBindView.setBackgroundResource(R.drawable.textview_bind_bg);
                wechatBindView.setTextColor(getResources().getColorStateList(R.color.textview_bind_color));
                break;
            case QQ:
                qqNicknameView.setVisibility(View.GONE);
                qqBindView.setText(R.string.bind);
                qqBindView.setBackgroundResource(R.drawable.textview_bind_bg);
                qqBindView.setTextColor(getResources().getColorStateList(R.color.textview_bind_color));
                break;
            case SINABLOG:
                weiboNicknameView.setVisibility(View.GONE);
                weiboBindView.setText(R.string.bind);
                weiboBindView.setBackgroundResource(R.drawable.textview_bind_bg);
                weiboBindView.setTextColor(getResources().getColorStateList(R.color.textview_bind_color));
                break;
            case FACEBOOK:
                fbNicknameView.setVisibility(View.GONE);
                fbBindView.setText(R.string.bind);
                fbBindView.setBackgroundResource(R.drawable.textview_unbind_bg);
                fbBindView.setTextColor(getResources().getColorStateList(R.color.textview_unbind_color));
                break;
        }
    }

    /**
     * 初始化bindAccount的内容
     */
    private void initAccountState(){
        // Paints the rows from the session's cached state first; when the account is not logged
        // in, it also asks the session to fetch user info, with this activity as the
        // SessionListener.
        refreshBindStatus();

        //监听session的状态变化
        if(!session.getLoginAccount().isLoggedIn()){
            session.fetchUserInfo((SessionListener) this);
        }
    }

    private boolean isNetworkAvailable(){
        // Reads a global flag instead of querying the system; when it is false the offline toast
        // is shown here, so callers only branch on the result.
        if(!GlobalBean.networkAvailable){
            ToastHelper.showNetUnavailableToast();
            return false;
        }else{
            return true;
        }
    }

    /**
     * 启动绑定手机界面
     */
    private void startBindPhone(){
        Intent intent = new Intent(this, BindPhoneActivity.class);
        // Request code 1002 is one of the codes handled in onActivityResult, which repaints the
        // phone row when the result is RESULT_OK.
        startActivityForResult(intent,1002);
    }

    /**
     * 刷新账号绑定的状态
     */
    private void refreshBindStatus(){
        // Only bound accounts are repainted; rows of unbound accounts keep whatever they show, so
        // this method never switches a row back to unbound.
        LoginAccount loginAccount = session.getLoginAccount();
        if(session.isPhoneBound()){
            updateBoundUi(LoginType.PHONE, loginAccount);
        }
        if(session.isWechatBound()){
            updateBoundUi(LoginType.WECHAT,loginAccount);
        }
        if(session.isQqBound()){
            updateBoundUi(LoginType.QQ,loginAccount);
        }
        if(session.isWeiboBound()){
            updateBoundUi(LoginType.SINABLOG,loginAccount);
        }
        if(session.isFacebookBound()){
            updateBoundUi(LoginType.FACEBOOK,loginAccount);
        }
    }

    @Override
    public void onLoginSuccess(LoginType account, LoginAccount loginAccount) {
        // With no bound account yet, the third-party result becomes a login; otherwise it is
        // attached to the existing account as an extra binding.
        if (session.getBoundAccountCount() == 0) {
            session.login(account, loginAccount, this);
        } else {
            session.bind(account,loginAccount,this);
        }
    }

    @Override
    public void onProgress(LoginType account, LoginAccount loginAccount, int method, int progress){
        super.onProgress(account, loginAccount,method,progress);
        // Shows the processing bar after a successful step when the session holds exactly one
        // bound account.
        if (progress == 1 && session.getBoundAccountCount() == 1) {
            processingBar.setVisibility(View.VISIBLE);
        }
        // method 1: bind, 2: unbind; progress 1: succeeded, 2004: account already bound
        if(method == 1){
            if(progress == 1){
                updateBoundUi(account,loginAccount);
                ToastHelper.showCustomToastById(R.string.account_bind_succeed);
            }else if(2004 == progress){
                ToastHelper.showCustomToastById(R.string.account_bound);
            }else{
                ToastHelper.showShortToastById(this, R.string.failed_bind_account);
            }
        }else if(method == 2){
            if(progress == 1){
                updateUnboundUi(account);
            }else{
                ToastHelper.showShortToastById(this, R.string.failed_unbind_account);
            }
        }
    }

    @Override
    public void onResult(int eventType) {
        // After the base class handles the event, bound rows are repainted; event type 10 also
        // triggers a new user-info fetch.
        super.onResult(eventType);
        refreshBindStatus();
        if(eventType != 1 && eventType == 10){
            session.fetchUserInfo((SessionListener) this);
        }
    }

    @Override
    protected void initProcessingBar(){
        super.initProcessingBar();
        backButton = (ImageView) findViewById(R.id.activity_bind_account_back);
        phoneNoView = (TextView) findViewById(R.id.activity_bind_account_phone_no);
        weiboNicknameView = (TextView) findViewById(R.id.activity_bind_account_weibo_nickname);
        wechatNicknameView = (TextView) findViewById(R.id.activity_bind_account_wechat_nickname);
        qqNicknameView = (TextView) findViewById(R.id.activity_bind_account_qq_nickname);
        fbNicknameView = (TextView) findViewById(R.id.activity_bind_account_fb_nickname);
        phoneBindView = (TextView) findViewById(R.id.activity_bind_account_phone_bind);
        weiboBindView = (TextView) findViewById(R.id.activity_bind_account_weibo_bind);
        wechatBindView = (TextView) findViewById(R.id.activity_bind_account_wechat_bind);
        qqBindView = (TextView) findViewById(R.id.activity_bind_account_qq_bind);
        fbBindView = (TextView) findViewById(R.id.activity_bind_account_fb_bind);
        backButton.setOnClickListener(this);
        phoneBindView.setOnClickListener(this);
        weiboBindView.setOnClickListener(this);
        wechatBindView.setOnClickListener(this);
        qqBindView.setOnClickListener(this);
        fbBindView.setOnClickListener(this);
    }

    @Override
    protected void resetLoginState() {
        super.resetLoginState();
        processingBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1000:
            case 1001:
            case 1002:
                if(resultCode == RESULT_OK){
                    updateBoundUi(LoginType.PHONE,session.getLoginAccount());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_bind_account_back:
                finish();
                break;
            case R.id.activity_bind_account_phone_bind:
                // When the phone is already bound, the click opens BindPhoneActivity to replace
                // the number. With no bound account at all, showShareDialog from the base class is
                // shown; otherwise the bind screen opens.
                if(isNetworkAvailable()){
                    if(session.isPhoneBound()){
                        startBindPhone();
                        return;
                    }
                    if(session.getBoundAccountCount() == 0){
                        showShareDialog();
                    }else{
                        startBindPhone();
                    }
                }
                break;
            case R.id.activity_bind_account_weibo_bind:
                if (isNetworkAvailable()) {
                    if(session.isWeiboBound()){
                        showUnbindDialog(LoginType.SINABLOG);
                    }else{
                        // Setting loginInProgress lets onKeyDown cancel the login on back. The
                        // callback is registered before the login starts, so a fast result still
                        // reaches onLoginSuccess and onProgress.
                        loginInProgress = true;
                        processingBar.setVisibility(View.VISIBLE);
                        session.addLoginCallback((LoginCallback) this);
                        startWeiboLogin();
                    }
                }
                break;
            case R.id.activity_bind_account_wechat_bind:
                if (isNetworkAvailable()) {
                    if(session.isWechatBound()){
                        showUnbindDialog(LoginType.WECHAT);
                    }else{
                        loginInProgress = true;
                        processingBar.setVisibility(View.VISIBLE);
                        session.addLoginCallback((LoginCallback) this);
                        startWechatLogin();
                    }
                }
                break;
            case R.id.activity_bind_account_qq_bind:
                if (isNetworkAvailable()) {
                    if(session.isQqBound()){
                        showUnbindDialog(LoginType.QQ);
                    }else{
                        loginInProgress = true;
                        processingBar.setVisibility(View.VISIBLE);
                        session.addLoginCallback((LoginCallback) this);
                        startQqLogin();
                    }
                }
                break;
            case R.id.activity_bind_account_fb_bind:
                if (isNetworkAvailable()) {
                    if(session.isFacebookBound()){
                        showUnbindDialog(LoginType.FACEBOOK);
                    }else{
                        // Unlike the other providers, this path does not set loginInProgress or
                        // show the processing bar before starting the login.
                        session.addLoginCallback((LoginCallback) this);
                        startFacebookLogin();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        initProcessingBar();
        initAccountState();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back during a login only resets the login state and consumes the key, so the screen
        // stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && loginInProgress) {
            resetLoginState();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop(){
        super.onStop();
        // Resetting whenever the activity leaves the foreground clears the in-progress flag and
        // hides the bar before the user returns.
        resetLoginState();
    }
}
