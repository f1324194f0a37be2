/*
 * Receives the result of the login check started by RetryClickListener: status 1 runs the retry
 * and removes the placeholder, like the refreshing branch; any other status shows the
 * uploading_err toast.
 */
package com.beltazo.tourvids.util;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.VidgoApplication;
import com.beltazo.tourvids.session.interfaces.BindListener;

class UploadResultHandler implements BindListener {
	final RetryClickListener owner;

	UploadResultHandler(RetryClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(int statusCode) {
		if (statusCode == 1) {
			owner.callback.onNetworkRetry();
			owner.container.removeView(owner.view);
		} else {
			ToastHelper.showLongToastById(VidgoApplication.getAppContext(),
					R.string.uploading_err);
		}
	}
}
