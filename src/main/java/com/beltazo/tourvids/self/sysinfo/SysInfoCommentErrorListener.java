/*
 * Volley error handler for a SysInfoManager comment request: it logs the error and gives the
 * optional CommentCallback code 1000, with null in place of the comments.
 */
package com.beltazo.tourvids.self.sysinfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltazo.tourvids.self.callback.CommentCallback;
import com.beltazo.tourvids.util.Logger;

class SysInfoCommentErrorListener implements Response.ErrorListener {
	final SysInfoManager manager;
	final CommentCallback callback;

	SysInfoCommentErrorListener(SysInfoManager manager,
			CommentCallback callback) {
		super();
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.error("SysInfoManager", error.getMessage() + "");
		// Callers of onComments must accept null data on this path.
		if (callback != null)
			callback.onComments(1000, null);
	}
}
