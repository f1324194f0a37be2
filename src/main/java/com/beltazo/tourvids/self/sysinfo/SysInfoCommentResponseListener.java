/*
 * Handles a comment-list response. The manager parses the SysCommentRequest into a list, and its
 * commentPage counter goes up only when that list has entries. The status and the list then go to
 * the CommentCallback.
 */
package com.beltazo.tourvids.self.sysinfo;

import com.android.volley.Response;
import com.beltazo.tourvids.requestBean.Request;
import com.beltazo.tourvids.requestBean.sys.SysCommentRequest;
import com.beltazo.tourvids.self.callback.CommentCallback;
import com.beltazo.tourvids.util.Logger;

import java.util.ArrayList;

class SysInfoCommentResponseListener implements Response.Listener<Object> {
	final SysInfoManager manager;
	final CommentCallback callback;

	SysInfoCommentResponseListener(SysInfoManager manager,
			CommentCallback callback) {
		super();
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onResponse(Object response) {
		if (response != null) {
			int status = ((Request) response).getStatus();
			ArrayList comments = manager
					.parseComments((SysCommentRequest) response);

			// A null or empty list leaves commentPage unchanged and is still passed to the
			// callback. The increment runs before the callback, so the callback already sees the
			// advanced page.
			if (comments != null && comments.size() > 0)
				manager.commentPage++;

			if (callback != null)
				callback.onComments(status, comments);
		}
		Logger.debug("SysInfoManager", String.valueOf(response));
	}
}
