/*
 * Completion callback for the player's video view that closes the video player activity once
 * playback reaches the end.
 */
package com.beltazo.tourvids.gallery;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

	final VideoPlayerActivity activity;

	VideoCompletionListener(VideoPlayerActivity vPA) {
		activity = vPA;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.finish();
	}
}
