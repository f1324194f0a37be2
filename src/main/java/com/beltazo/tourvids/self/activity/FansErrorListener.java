/*
 * Volley error path for the fans list: it logs the error and shows the loading overlay only while
 * no users are loaded. In every case it then hides the spinner and ends the pull-to-refresh state.
 */
package com.beltazo.tourvids.self.activity;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltazo.tourvids.util.Logger;

class FansErrorListener implements Response.ErrorListener {
    final FansActivity activity;

    FansErrorListener(FansActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Logger.e("", "" + volleyError.getMessage());
        if (activity.users.size() == 0) {
            activity.attachLoadingOverlay();
        }
        activity.processingBar.setVisibility(View.INVISIBLE);
        activity.listView.onRefreshComplete();
    }
}
