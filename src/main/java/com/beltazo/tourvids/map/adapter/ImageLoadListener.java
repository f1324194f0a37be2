/*
 * Tracks a media card's cover image load. Cancellation and failure hide the loading bar, and a
 * completed load with a bitmap stores it as the card's cover and hides the bar too.
 */
package com.beltazo.tourvids.map.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImageLoadListener extends SimpleImageLoadingListener {
	final MediaScanAdapter.MediaCard holder;
	final boolean fromCache;

	ImageLoadListener(MediaScanAdapter.MediaCard holder, boolean fromCache) {
		this.holder = holder;
		this.fromCache = fromCache;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		holder.loadingBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A null bitmap leaves both the bar and the cover unchanged.
		if (loadedImage != null) {
			holder.cover = loadedImage;
			// The play button appears only for a video whose cover came with fromCache set and
			// whose playback has not started.
			if (holder.media.isVideo() && fromCache && !holder.started) {
				holder.playButton.setVisibility(View.VISIBLE);
			}
			holder.loadingBar.setVisibility(View.GONE);
			// In fullscreen mode, a still image gets the zoom view once its bitmap is ready.
			if (holder.owner.fullscreen && !holder.media.isVideo()) {
				holder.showZoom();
			}
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		holder.loadingBar.setVisibility(View.GONE);
	}
}
