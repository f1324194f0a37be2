/*
 * Click listener for the player's back button; each click asks the video player activity to close.
 */
package com.beltazo.tourvids.gallery;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final VideoPlayerActivity activity;

	BackClickListener(VideoPlayerActivity vPA) {
		activity = vPA;
	}

	@Override
	public void onClick(View v) {
		activity.closePlayer();
	}
}
