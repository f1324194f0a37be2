/*
 * Handles a failed registration request by logging the error, showing a long failure toast, hiding
 * the progress bar and clearing the activity's registering flag.
 */
package com.beltazo.tourvids.map.activity;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.util.Logger;
import com.beltazo.tourvids.util.ToastHelper;

class RegisterErrorListener implements Response.ErrorListener {
    final RegisterActivity activity;

    RegisterErrorListener(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }

    public void onErrorResponse(VolleyError error) {
        // Prefixing an empty string turns a null message into the text "null" rather than passing
        // null on.
        Logger.error("RegisterActivity", "" + error.getMessage());
        ToastHelper.showLongToastById(this.activity, R.string.failed_register);
        this.activity.progressBar.setVisibility(View.INVISIBLE);
        this.activity.registering = false;
    }
}
