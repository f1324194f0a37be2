/*
 * Image-load listener that stores the finished bitmap on a comment row's view holder, so later
 * click handlers can read it from there.
 */
package com.beltazo.tourvids.self.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class CommentImageListener extends SimpleImageLoadingListener {
	final CommentsAdapter.CommentViewHolder holder;

	CommentImageListener(CommentsAdapter.CommentViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		holder.mediaBitmap = loadedImage;
	}
}
