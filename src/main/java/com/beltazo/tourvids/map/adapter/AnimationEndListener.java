/*
 * Waits for an animation on a media card to finish, then hands that card's cover bitmap to the
 * owning adapter's fullscreen callback.
 */
package com.beltazo.tourvids.map.adapter;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
	final MediaScanAdapter.MediaCard holder;

	AnimationEndListener(MediaScanAdapter.MediaCard holder) {
		this.holder = holder;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// With no callback set, the finished animation is simply ignored.
		if (holder.owner.fullscreenCallback != null) {
			holder.owner.fullscreenCallback.onCoverLoaded(holder.cover);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
