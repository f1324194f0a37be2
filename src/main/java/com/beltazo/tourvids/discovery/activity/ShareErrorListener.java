/*
 * Shows the same generic error toast on WebAtyActivity for every failed share request, whatever
 * the VolleyError holds.
 */
package com.beltazo.tourvids.discovery.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.util.ToastHelper;

class ShareErrorListener implements Response.ErrorListener {
    final WebAtyActivity activity;

    ShareErrorListener(WebAtyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastHelper.showLongToastById(activity, R.string.error_happen);
    }
}
