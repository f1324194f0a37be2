/*
 * Volley success callback for login. A non-null LoginRequest is passed to
 * LoginActivity.onLoginResult together with the phone number captured when the listener was built.
 */
package com.beltazo.tourvids.map.activity;

import android.view.View;

import com.android.volley.Response;
import com.beltazo.tourvids.requestBean.register.LoginRequest;

class LoginSuccessListener implements Response.Listener<LoginRequest> {

    final LoginActivity activity;
    final String phone;

    LoginSuccessListener(LoginActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onResponse(LoginRequest resp) {
        if (resp != null) {
            activity.onLoginResult(resp, phone);
        }
        // The reset also runs for a null response, matching what LoginErrorListener does on
        // failure.
        activity.progressBar.setVisibility(View.INVISIBLE);
        activity.requesting = false;
    }
}
