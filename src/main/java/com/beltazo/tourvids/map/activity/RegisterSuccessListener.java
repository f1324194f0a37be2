/*
 * Handles a finished registration request by passing a non-null response, with the phone number
 * captured at request time, to the activity's handler.
 */
package com.beltazo.tourvids.map.activity;

import android.view.View;

import com.android.volley.Response;
import com.beltazo.tourvids.requestBean.register.RegisterRequest;

class RegisterSuccessListener implements Response.Listener {
    final RegisterActivity activity;
    final String phone;

    RegisterSuccessListener(RegisterActivity registerActivity, String phone) {
        this.activity = registerActivity;
        this.phone = phone;
    }

    public void onResponse(Object response) {
        if (response != null) {
            this.activity.handleRegisterResponse((RegisterRequest) response, this.phone);
        }
        // This runs even for a null response, so the screen never stays stuck in the registering
        // state.
        this.activity.progressBar.setVisibility(View.INVISIBLE);
        this.activity.registering = false;
    }
}
