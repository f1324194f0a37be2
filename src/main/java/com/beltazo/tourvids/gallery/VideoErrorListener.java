/*
 * Error callback for the player's video view that closes the activity whenever the media player
 * reports an error.
 */
package com.beltazo.tourvids.gallery;

import android.media.MediaPlayer;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
	final VideoPlayerActivity activity;

	VideoErrorListener(VideoPlayerActivity vPA) {
		activity = vPA;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		activity.finish();
		// Returning false tells MediaPlayer the error was not handled, so it may also fire the
		// completion listener, which calls finish as well.
		return false;
	}
}
