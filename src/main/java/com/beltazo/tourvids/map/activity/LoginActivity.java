/*
 * Runs a phone-and-password login screen. The login button is enabled only when the phone field
 * holds exactly 11 characters and the password at least 6. Pressing it sends a GsonRequest through
 * RequestManager, with success and error listeners that are handed this activity. From then on,
 * `requesting` blocks all touches and key presses. onLoginResult turns a status-1 response into a
 * LoginAccount stored in SessionManager and closes with RESULT_OK. The find-password and register
 * screens are opened for a result and are given the typed phone number.
 */
package com.beltazo.tourvids.map.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.network.GsonRequest;
import com.beltazo.tourvids.network.RequestManager;
import com.beltazo.tourvids.requestBean.register.LoginRequest;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.thirdparty.LoginAccount;
import com.beltazo.tourvids.thirdparty.api.RequestUrls;
import com.beltazo.tourvids.util.ToastHelper;

import java.util.Timer;

public class LoginActivity extends Activity implements TextWatcher,
		View.OnClickListener {

	private ImageView backButton;
	private ImageView countryListButton;
	EditText phoneField;
	private EditText pwdField;
	private Button loginButton;
	private TextView noPwdLink;
	private TextView registerLink;
	ProgressBar progressBar;
	/**
	 * Set to true once a login request has been queued. While it is true, dispatchTouchEvent and
	 * onKeyDown consume every event, so the screen can neither be used nor left with the back key.
	 */
	boolean requesting;

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.activityLogin_back);
		countryListButton = (ImageView) findViewById(R.id.activityLogin_country_list);
		phoneField = (EditText) findViewById(R.id.activityLogin_phone_num);
		pwdField = (EditText) findViewById(R.id.activityLogin_pwd);
		loginButton = (Button) findViewById(R.id.activityLogin_login);
		registerLink = (TextView) findViewById(R.id.activityLogin_register_now);
		noPwdLink = (TextView) findViewById(R.id.activityLogin_no_pwd);
		progressBar = (ProgressBar) findViewById(R.id.activityLogin_processing);

		backButton.setOnClickListener(this);
		countryListButton.setOnClickListener(this);
		phoneField.setOnClickListener(this);
		pwdField.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		noPwdLink.setOnClickListener(this);
		registerLink.setOnClickListener(this);
		phoneField.addTextChangedListener(this);
		pwdField.addTextChangedListener(this);
		phoneField.setFocusable(true);
		phoneField.setFocusableInTouchMode(true);
		phoneField.requestFocus();
		// Runs ShowKeyboardTask 500 ms later on a Timer background thread, after the phone field
		// has already taken focus.
		new Timer().schedule(new ShowKeyboardTask(this),500);

	}

	/**
	 * Runs on every text change in either field. For example, 11 phone characters with a
	 * 5-character password leave the button disabled, and a sixth password character enables it.
	 * Lengths are measured untrimmed.
	 */
	private void updateLoginButton() {
		loginButton.setEnabled(phoneField.getText().length() == 11
				&& pwdField.getText().length() >= 6);
	}

	private void openFindPwd() {
		Intent intent = new Intent(this, FindPwdActivity.class);
		intent.putExtra("phone", phoneField.getText().toString().trim());
		// Request code 1 is matched in onActivityResult, which can refill the phone field from the
		// result.
		startActivityForResult(intent, 1);
	}

	private void openRegister() {
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.putExtra("phone", phoneField.getText().toString().trim());
		// Request code 0: a RESULT_OK from registration closes this screen with RESULT_OK as well.
		startActivityForResult(intent, 0);
	}

	private void login() {
		String phoneNum = phoneField.getText().toString().trim();
		String pwd = pwdField.getText().toString().trim();
		// Both values are trimmed here, so they can be shorter than the lengths updateLoginButton
		// checked.
		String url = RequestUrls.buildPhonePasswordLoginUrl(phoneNum, pwd);
		GsonRequest<LoginRequest> registerReq = new GsonRequest<LoginRequest>(
				url, LoginRequest.class, new LoginSuccessListener(this,
						phoneNum), new LoginErrorListener(this));
		RequestManager.getInstance().addRequest(registerReq);
		progressBar.setVisibility(View.VISIBLE);
		requesting = true;
		InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard so the progress bar shows while input is blocked.
		imm.hideSoftInputFromWindow(phoneField.getWindowToken(), 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (requesting) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Register returns only close this screen. Find-password returns put a non-empty "phone"
		// extra into the phone field and move focus to the password.
		switch (requestCode) {
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
				finish();
			}
			break;

		case 1:
			if (resultCode == Activity.RESULT_OK && data !=null) {
				String phone = data.getStringExtra("phone");
				if(!TextUtils.isEmpty(phone)){
					phoneField.setText(phone);
					pwdField.requestFocus();
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		updateLoginButton();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activityLogin_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.activityLogin_login:
			login();
			break;
		case R.id.activityLogin_no_pwd:
			openFindPwd();
			break;
		case R.id.activityLogin_register_now:
			openRegister();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (requesting) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Status 1 is success: tokens, expiry, profile fields and the user id (via setLocation) are
	 * copied into a phone-type account, which becomes the session account. Any other status shows
	 * a failed_login toast and keeps the screen open.
	 */
	protected void onLoginResult(LoginRequest registerRequest, String phone) {

		if (registerRequest.getStatus() == 1) {
			LoginAccount account = new LoginAccount(
					LoginType.PHONE);
			account.setLoggedIn(true);
			account.setPhoneId(phone);
			account.setAccessToken(registerRequest
					.getAccess_token());
			account.setRefreshToken(registerRequest
					.getRefresh_token());
			account.setLocation(registerRequest
					.getUser_id());
			account.setExpiredTime(registerRequest
					.getExpired_time());
			account.setNickname(registerRequest.getNickname());
			account.setHeadUrl(registerRequest.getUser_head());
			account.setGender(registerRequest.getGender());

			SessionManager.getInstance().setActivityInfo(account);
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			ToastHelper.showLongToastById(this,
					R.string.failed_login);
		}
	}

}
