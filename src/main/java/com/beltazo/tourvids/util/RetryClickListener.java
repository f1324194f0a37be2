/*
 * Handles taps on the placeholder built by NetUnavailableView, holding the views it toggles or
 * removes and the listener to notify.
 */
package com.beltazo.tourvids.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.callback.CommentsLoadListener;

final class RetryClickListener implements View.OnClickListener {
	final ProgressBar progressBar;
	final LinearLayout layout;
	final View view;
	final CommentsLoadListener callback;
	final ViewGroup container;

	RetryClickListener(ProgressBar progressBar, LinearLayout layout, View view,
			CommentsLoadListener callback, ViewGroup container) {
		this.progressBar = progressBar;
		this.layout = layout;
		this.view = view;
		this.callback = callback;
		this.container = container;
	}

	@Override
	public void onClick(View v) {
		// Offline: show the spinner briefly as feedback, then ProgressToggleTask restores the
		// layout; nothing is retried.
		if (!GlobalBean.isNetAvailable) {
			progressBar.setVisibility(View.VISIBLE);
			layout.setVisibility(View.INVISIBLE);
			view.postDelayed(new ProgressToggleTask(this), 200);
		} else {
			// While the session is refreshing, retry at once; otherwise the login check decides,
			// through UploadResultHandler, whether to retry.
			if (NetUnavailableView.sessionManager.isRefreshing()) {
				callback.onNetworkRetry();
				container.removeView(view);
			} else {
				NetUnavailableView.sessionManager.checkLogin(new UploadResultHandler(this));
			}
		}
	}
}
