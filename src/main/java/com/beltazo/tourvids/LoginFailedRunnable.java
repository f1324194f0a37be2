/*
 * Handles a failed login on the activity: it detaches the session's login callback, hides the
 * processing bar and shows the failed-login message as a long toast.
 */
package com.beltazo.tourvids;

import android.view.View;

import com.beltazo.tourvids.session.interfaces.LoginCallback;
import com.beltazo.tourvids.util.ToastHelper;

class LoginFailedRunnable implements Runnable {
    final Login3rdActivity activity;

    LoginFailedRunnable(Login3rdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.session.setLoginCallback((LoginCallback)null);
        activity.processingBar.setVisibility(View.INVISIBLE);
        ToastHelper.showLongToastById(activity, R.string.failed_login);
    }
}
