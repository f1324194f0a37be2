/*
 * Phone sign-up screen. The user enters an 11-digit phone, asks for an SMS code, then enters the
 * 4-digit code and a password of at least 6 characters. Text watchers and the agree checkbox
 * re-check whether the validate and register buttons are enabled. The code request and the sign-up
 * are GsonRequests queued on RequestManager, with listener objects that receive this activity.
 * While a sign-up is in flight, `registering` makes the screen swallow all touches and key
 * presses. A repeating timer drives the countdown text on the validate button.
 */
package com.beltazo.tourvids.map.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.network.GsonRequest;
import com.beltazo.tourvids.network.RequestManager;
import com.beltazo.tourvids.requestBean.register.RegisterRequest;
import com.beltazo.tourvids.requestBean.register.ValidateCodeRequest;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.thirdparty.LoginAccount;
import com.beltazo.tourvids.thirdparty.api.RequestUrls;
import com.beltazo.tourvids.util.ToastHelper;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends Activity implements TextWatcher, View.OnClickListener {
    protected TextView titleView;
    protected EditText phoneEdit;
    protected EditText validateCodeEdit;
    protected EditText pwdEdit;
    protected CheckBox agreeCheckBox;
    protected Button validateButton;
    protected Button registerButton;
    protected ProgressBar progressBar;
    /**
     * Set by submitRegister; while true, dispatchTouchEvent and onKeyDown consume every event.
     */
    protected boolean registering;

    private ImageView backButton;
    private ImageView countryListButton;

    private Timer countdownTimer;
    private TimerTask countdownTask;
    private String countdownText;
    /**
     * Seconds shown on the validate button; stopCountdownTimer puts it back to 10, so each
     * countdown starts from 10.
     */
    int countdownSeconds = 10;

    Handler handler = new RegisterHandler(this);

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.activityRegister_back);
        countryListButton = (ImageView) findViewById(R.id.activityRegister_country_list);
        phoneEdit = (EditText) findViewById(R.id.activityRegister_phone_num);
        pwdEdit = (EditText) findViewById(R.id.activityRegister_pwd);
        validateCodeEdit = (EditText) findViewById(R.id.activityRegister_validate_code);
        registerButton = (Button) findViewById(R.id.activityRegister_register);
        validateButton = (Button) findViewById(R.id.activityRegister_validate);
        agreeCheckBox = (CheckBox) findViewById(R.id.activityRegister_agree);
        titleView = (TextView) findViewById(R.id.activityRegister_title);
        progressBar = (ProgressBar) findViewById(R.id.activityRegister_processing);

        backButton.setOnClickListener(this);
        countryListButton.setOnClickListener(this);
        phoneEdit.setOnClickListener(this);
        pwdEdit.setOnClickListener(this);
        validateButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        agreeCheckBox.setOnClickListener(this);

        // The code and password fields use this activity as their watcher, so every edit in them
        // reruns updateRegisterButton through onTextChanged.
        validateCodeEdit.addTextChangedListener(this);
        pwdEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
    }

    /**
     * Pre-fills the phone from the "phone" extra and picks which field gets focus. A 500 ms timer
     * then runs ShowKeyboardTask2.
     */
    private void initData() {
        countdownText = getResources().getString(R.string.countdown);
        Intent intent = getIntent();
        if (intent != null) {
            String phone = intent.getStringExtra("phone");
            if (!TextUtils.isEmpty(phone)) {
                phoneEdit.setText(phone);
                // For a 9-digit extra, the cursor is placed after the ninth digit; a full 11-digit
                // number keeps the default cursor.
                if (phone.length() < 11) {
                    phoneEdit.setSelection(phone.length());
                }
            }
        }

        // Checks the field's text, not the extra, so a full number prefilled from the intent sends
        // focus straight to the password.
        if (phoneEdit.getText().length() == 11) {
            pwdEdit.setFocusable(true);
            pwdEdit.setFocusableInTouchMode(true);
            pwdEdit.requestFocus();
        } else {
            phoneEdit.setFocusable(true);
            phoneEdit.setFocusableInTouchMode(true);
            phoneEdit.requestFocus();
        }
        Timer timer = new Timer();
        timer.schedule(new ShowKeyboardTask2(this), 500);
    }

    /**** submit actions **/

    final void updateValidateButton() {
        // Enabled only when the phone is exactly 11 characters and the agreement is checked.
        validateButton.setEnabled(phoneEdit.getText().length() == 11 && agreeCheckBox.isChecked());
    }

    private void requestValidateCode() {
        String phone = phoneEdit.getText().toString().trim();
        // Sends only when the trimmed phone is 11 characters.
        if (phone != null && phone.length() == 11) {
            GsonRequest<ValidateCodeRequest> request = new GsonRequest<ValidateCodeRequest>
                    (buildValidateCodeUrl(phone), ValidateCodeRequest.class,
                            new ValidateCodeListener(this), new ValidateErrorListener(this));
            RequestManager.getInstance();
            RequestManager.addRequest(request);
        }
        // Runs even when no request was sent, so the button stays off until updateValidateButton
        // or the end of a countdown turns it back on.
        validateButton.setEnabled(false);
    }

    final void updateCountdown() {
        // For 7 seconds the text is countdownText + " 7 ". The first span colours the label, and
        // the second colours " 7 " up to the end.
        SpannableString sp = new SpannableString(countdownText + " " + countdownSeconds + " ");
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#4e5668")), 0, countdownText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#fe7e68")),countdownText.length(),
                sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        validateButton.setText(sp);
        // At zero the timer is stopped, which also resets the seconds to 10, and the original
        // label comes back.
        if (countdownSeconds == 0) {
            stopCountdownTimer();
            validateButton.setText(getResources().getString(R.string.get_validate_code));
            validateButton.setEnabled(true);
        }
    }

    final void startCountdownTimer() {
        // A daemon timer, so it does not keep the process alive. The task first runs at once, then
        // every 1000 ms.
        countdownTimer = new Timer(true);
        countdownTask = new CountdownTask(this);
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /**
     * Null checks let this run when no countdown was started, as happens in onDestroy.
     */
    private void stopCountdownTimer() {
        countdownSeconds = 10;
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    /**
     * Overridable so another screen can reuse this flow with a different code URL.
     */
    protected String buildValidateCodeUrl(String phone) {
        return RequestUrls.buildSmsCodeUrl(phone, 0);
    }

    protected String buildRegisterUrl(String phone, String validate, String pwd) {
        return RequestUrls.buildPhoneSignupUrl(phone, validate, pwd);
    }

    protected void updateRegisterButton() {
        // For example, an 11-digit phone, a 4-digit code and a 5-character password leave the
        // button disabled until a sixth password character is typed.
        registerButton.setEnabled(phoneEdit.getText().length() == 11 &&
                pwdEdit.getText().length() >= 6 &&
                validateCodeEdit.getText().length() == 4 &&
                agreeCheckBox.isChecked());
    }

    /**
     * Status 1 stores a logged-in PHONE account in SessionManager and closes with RESULT_OK.
     * Statuses 0, 2, 3 and 4 show toasts, with 3 and 4 sharing one message; any other status does
     * nothing.
     */
    protected void handleRegisterResponse(RegisterRequest response, String phone) {
        int code = response.getStatus();
        if (code == 1) {
            LoginAccount account = new LoginAccount(LoginType.PHONE);
            account.setLoggedIn(true);
            account.setAccessToken(response.getAccess_token());
            account.setRefreshToken(response.getRefresh_token());
            // The location field is filled with the user id returned by the server.
            account.setLocation(response.getUser_id());
            account.setExpiredTime(response.getExpired_time());
            account.setNickname(response.getNickname());
            // use phone num as title
            account.setPhoneId(phone);
            SessionManager.getInstance().setActivityInfo(account);
            setResult(Activity.RESULT_OK);
            finish();
        } else if (code == 0) {
            ToastHelper.showLongToastById(this, R.string.failed_register);
        } else if (code == 2) {
            ToastHelper.showLongToastById(this, R.string.validate_code_expired);
        } else if (code == 3) {
            ToastHelper.showLongToastById(this, R.string.validate_code_err);
        } else if (code == 4) {
            ToastHelper.showLongToastById(this, R.string.validate_code_err);
        }
    }

    /******** listeners ***********/

    @Override
    public void afterTextChanged(Editable paramEditable) {
    }

    /**
     * The phone and code are trimmed, but the password is sent exactly as typed, spaces included.
     */
    protected void submitRegister() {
        String phone = phoneEdit.getText().toString().trim();
        String validate = validateCodeEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString();
        GsonRequest<RegisterRequest> request = new GsonRequest<RegisterRequest>
                (buildRegisterUrl(phone, validate, pwd), RegisterRequest.class,
                        new RegisterSuccessListener(this, phone), new RegisterErrorListener(this));
        RequestManager.getInstance();
        RequestManager.addRequest(request);
        progressBar.setVisibility(View.VISIBLE);
        // From here on, touches and key presses are consumed, so the user cannot leave or resubmit
        // while the request runs.
        registering = true;
        InputMethodManager imm = (InputMethodManager) this.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Any view's window token would do; the phone field is used only to reach the window.
        imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
    }

    @Override
    public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2,
                                  int paramInt3) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (registering) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * The phone and password fields are registered too, but their clicks fall through to default
     * and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activityRegister_back: {
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            }
            case R.id.activityRegister_validate: {
                requestValidateCode();
                break;
            }
            case R.id.activityRegister_register: {
                submitRegister();
                break;
            }
            // Both buttons depend on the checkbox, so both are re-evaluated on every toggle.
            case R.id.activityRegister_agree: {
                updateValidateButton();
                updateRegisterButton();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        setContentView(R.layout.activity_register);
        // initViews must run first, because initData reads and focuses the fields it binds.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so its task does not keep firing after the screen is gone.
        stopCountdownTimer();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This also blocks the back key during a sign-up.
        if (registering){
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2,
                              int paramInt3) {
        updateRegisterButton();
    }

}
