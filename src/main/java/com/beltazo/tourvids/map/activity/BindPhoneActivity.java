/*
 * Turns the inherited registration screen into a phone-binding screen by hiding the password and
 * agreement fields and requesting SMS codes of type 2. Submitting passes the number and code to
 * SessionManager's credential login with this activity as listener, and onProgress finishes with
 * RESULT_OK at progress 1, stage 1.
 */
package com.beltazo.tourvids.map.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.session.interfaces.LoginCallback;
import com.beltazo.tourvids.session.interfaces.LoginProgressListener;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.thirdparty.LoginAccount;
import com.beltazo.tourvids.thirdparty.api.RequestUrls;
import com.beltazo.tourvids.util.ToastHelper;

public class BindPhoneActivity extends RegisterActivity implements LoginCallback, LoginProgressListener {

	private void initViews() {
		super.titleView.setText(getResources().getString(R.string.bind_phone));
		super.registerButton.setText(getResources().getString(R.string.bind));
		super.pwdEdit.setVisibility(View.GONE);
		super.agreeCheckBox.setVisibility(View.GONE);
	}

	private void initData() {

	}

	@Override
	protected String buildValidateCodeUrl(String phoneNum) {
		return RequestUrls.buildSmsCodeUrl(phoneNum, 2);
	}

	@Override
	protected String buildRegisterUrl(String phoneNum, String validateCode,
			String pwd) {
		// Binding needs no password, so pwd is ignored and the phone-login URL is built from the
		// number and code alone.
		return RequestUrls.buildPhoneLoginUrl(phoneNum, validateCode);
	}

	@Override
	protected void updateRegisterButton() {
		// Enables binding only for an 11-character number and a 4-character code; no password
		// length is tested because the password field is hidden.
		registerButton.setEnabled(phoneEdit.getText().length() == 11
				&& validateCodeEdit.getText().length() == 4);
	}

	@Override
	protected void submitRegister() {
		String phoneNum = phoneEdit.getText().toString().trim();
		String validateCode = validateCodeEdit.getText().toString().trim();
		// The login request is sent before the spinner and the registering flag are set, and
		// onProgress resets both when a report arrives.
		SessionManager.getInstance().loginWithCredentials(phoneNum, validateCode, this);
		progressBar.setVisibility(View.VISIBLE);
		registering = true;
		InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onLoginSuccess(LoginType type, LoginAccount account) {

	}

	@Override
	public void onLoginError(Exception e) {

	}

	@Override
	public void onProgress(LoginType type, LoginAccount account,
			int progress, int stage) {
		// Every progress report clears the waiting state, including those where progress is not 1,
		// so the spinner goes away on the first callback.
		progressBar.setVisibility(View.INVISIBLE);
		registering= false;
		if (1 == progress) {
			// Stage 1 means the bind succeeded and the caller receives RESULT_OK; any other stage
			// at progress 1 shows the bind-failure toast and leaves the screen open.
			if (stage == 1) {
				setResult(RESULT_OK);
	            finish();
			}else{
				ToastHelper.showLongToastById(this, R.string.failed_bind_phone);
			}
		}

	}

	@Override
	public void onLoginStatus(LoginType type, boolean isLogged) {
		
	}
}
