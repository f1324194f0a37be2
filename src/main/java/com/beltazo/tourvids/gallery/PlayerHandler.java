/*
 * Handler created on the thread that builds it, holding a reference to the video player activity.
 */
package com.beltazo.tourvids.gallery;

import android.os.Handler;
import android.os.Message;

class PlayerHandler extends Handler {
	final VideoPlayerActivity activity;

	PlayerHandler(VideoPlayerActivity vpa) {
		activity = vpa;
	}

	@Override
	public void handleMessage(Message msg) {

	}
}
