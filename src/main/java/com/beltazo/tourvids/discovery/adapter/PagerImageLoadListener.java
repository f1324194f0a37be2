/*
 * Image listener given to each pager page; both callbacks are empty, so each page shows whatever
 * the image loader's display options produce.
 */
package com.beltazo.tourvids.discovery.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class PagerImageLoadListener extends SimpleImageLoadingListener {
	
	final RecommendPagerAdapter owner;
	
	PagerImageLoadListener(RecommendPagerAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		
	}

}
