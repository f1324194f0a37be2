/*
 * Volley success callback for the validation-code request that updates the registration form
 * according to the response's status and code.
 */
package com.beltazo.tourvids.map.activity;

import com.android.volley.Response;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.requestBean.register.ValidateCodeRequest;
import com.beltazo.tourvids.util.Logger;
import com.beltazo.tourvids.util.ToastHelper;

class ValidateCodeListener implements Response.Listener {
    final RegisterActivity activity;

    ValidateCodeListener(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }

    public void onResponse(Object response) {
        // A null response is dropped entirely: there is no toast, no button update and no log
        // entry.
        if (response != null) {
            ValidateCodeRequest request = (ValidateCodeRequest) response;
            int status = request.getStatus();
            // Status 1 enables and focuses the code field and starts the countdown timer; every
            // other branch shows a long toast and calls updateValidateButton instead.
            if (status == 1) {
                this.activity.validateCodeEdit.setEnabled(true);
                this.activity.validateCodeEdit.requestFocus();
                this.activity.startCountdownTimer();
            } else if (status == 0 && request.getCode() == 2004) {
                ToastHelper.showLongToastById(this.activity, R.string.phone_num_registered);
                this.activity.updateValidateButton();
            } else if (status == 0 && request.getCode() == 2003) {
                ToastHelper.showLongToastById(this.activity, R.string.phone_num_not_registered);
                this.activity.updateValidateButton();
            } else {
                ToastHelper.showLongToastById(this.activity, R.string.error_happen);
                this.activity.updateValidateButton();
            }
            Logger.info("RegisterActivity", response.toString());
        }
    }
}
