/*
 * Volley error callback for the validation-code request. It logs the error message, shows the
 * generic error toast and calls updateValidateButton on the registration activity.
 */
package com.beltazo.tourvids.map.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.util.Logger;
import com.beltazo.tourvids.util.ToastHelper;

class ValidateErrorListener implements Response.ErrorListener {
    final RegisterActivity activity;

    ValidateErrorListener(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }

    public void onErrorResponse(VolleyError error) {
        // Joining with "" turns a null error message into the text "null" for the log.
        Logger.error("RegisterActivity", "" + error.getMessage());
        ToastHelper.showLongToastById(this.activity, R.string.error_happen);
        this.activity.updateValidateButton();
    }
}
