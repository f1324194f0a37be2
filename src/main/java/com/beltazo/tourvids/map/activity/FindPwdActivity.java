/*
 * Reuses the registration screen to reset a forgotten password: the password field takes the new
 * password, and SMS codes are requested with type 1. The submit URL carries phone, code and new
 * password. handleRegisterResponse maps the returned status either to finishing with the phone
 * number for the caller or to a toast.
 */
package com.beltazo.tourvids.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.requestBean.register.RegisterRequest;
import com.beltazo.tourvids.thirdparty.api.RequestUrls;
import com.beltazo.tourvids.util.ToastHelper;

public class FindPwdActivity extends RegisterActivity {
	
	private void initViews(){
		super.titleView.setText(getResources().getString(R.string.no_pwd));
		super.registerButton.setText(getResources().getString(R.string.ok));
		super.pwdEdit.setHint(getResources().getString(R.string.hint_new_usr_pwd));
		// INVISIBLE keeps the checkbox's space in the layout, whereas the phone-binding screen
		// uses GONE.
		super.agreeCheckBox.setVisibility(View.INVISIBLE);
	}
	
	
	
	@Override
	protected String buildValidateCodeUrl(String phoneNum) {
		return RequestUrls.buildSmsCodeUrl(phoneNum, 1);
	}

	@Override
	protected String buildRegisterUrl(String phoneNum, String validateCode,
			String pwd) {
		return RequestUrls.buildPhoneVerifyUrl( phoneNum, validateCode, pwd);
	}

	@Override
	protected void updateRegisterButton() {
		// Requires an 11-character number, a new password of at least 6 characters and a
		// 4-character code; a 5-character password, for example, keeps the button disabled.
		registerButton.setEnabled(phoneEdit.getText().length() == 11
				&& pwdEdit.getText().length() >= 6
				&& validateCodeEdit.getText().length() == 4);
	}

	@Override
	protected void handleRegisterResponse(RegisterRequest registerRequest,
			String phonenum) {
		// Statuses 3 and 4 both show the code-error message, and 0 and 6 both show the generic
		// failure; a status outside 0 to 6 shows nothing and leaves the screen open.
		int result = registerRequest.getStatus();
		if (result == 1) {
			//重设密码成功， 退出findpwd activity， 返回login页面， 将phone 回传给login页面
		    Intent intent = new Intent();
		    intent.putExtra("phone", phonenum);
			setResult(RESULT_OK, intent);
            finish();
		} else if (result == 0) {
			ToastHelper.showLongToastById(this,
					R.string.failed_get_pwd);
		} else if (result == 2) {
			ToastHelper.showLongToastById(this,
					R.string.validate_code_expired);
		} else if (result == 3) {
			ToastHelper.showLongToastById(this, R.string.validate_code_err);
		} else if (result == 4) {
			ToastHelper.showLongToastById(this,
					R.string.validate_code_err);
		} else if (result == 5) {
			ToastHelper.showLongToastById(this, R.string.phone_num_err);
		} else if (result == 6) {
			ToastHelper.showLongToastById(this,
					R.string.failed_get_pwd);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    initViews();
	}

	

	

}
