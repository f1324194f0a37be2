/*
 * Volley error callback for a login request: it logs the error message, shows a long failure
 * toast, hides the progress bar and clears the activity's requesting flag.
 */
package com.beltazo.tourvids.map.activity;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.util.Logger;
import com.beltazo.tourvids.util.ToastHelper;

class LoginErrorListener implements Response.ErrorListener {
    final LoginActivity activity;

    LoginErrorListener(LoginActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Concatenating with an empty string turns a null message into the text "null" instead of
        // passing null to the logger.
        Logger.error("LoginActivity", "" + error.getMessage());
        ToastHelper.showLongToastById(activity, R.string.failed_login);
        activity.progressBar.setVisibility(View.INVISIBLE);
        activity.requesting = false;
    }
}
