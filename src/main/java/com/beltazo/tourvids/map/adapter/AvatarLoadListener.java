/*
 * Puts the default small head drawable into a grid item's avatar when the image loader fails, or
 * when it completes without a bitmap.
 */
package com.beltazo.tourvids.map.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.beltazo.tourvids.R;

class AvatarLoadListener extends SimpleImageLoadingListener {
	final VideoGridAdapter.VideoViewHolder holder;

	AvatarLoadListener(VideoGridAdapter.VideoViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A completion with a null bitmap is treated like a failure. A real bitmap is left for the
		// loader to display.
		if (loadedImage == null) {
			holder.headImage.setImageResource(R.drawable.male_head_small);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		holder.headImage.setImageResource(R.drawable.male_head_small);
	}
}
