/*
 * Falls back to a bundled default head image when a remote avatar load gives no bitmap or fails.
 * The male image is used when the gender string is null or "1", the female one otherwise. The
 * fallback always goes on the bound holder's avatar view, not on the view the loader passes in.
 */
package com.beltazo.tourvids.discovery.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.beltazo.tourvids.R;

class AvatarLoadListener extends SimpleImageLoadingListener {
	
	final String gender;
	final RecommendUserListAdapter.UserViewHolder holder;
	
	AvatarLoadListener(RecommendUserListAdapter.UserViewHolder holder, String gender) {
		this.holder = holder;
		this.gender = gender;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A completed load with a null bitmap is handled like a failure; a real bitmap is left
		// alone.
		if (loadedImage == null) {
			holder.avatar.setImageResource(gender == null || gender.equals("1")
					? R.drawable.male_head_small : R.drawable.female_head_small);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		holder.avatar.setImageResource(gender == null || gender.equals("1")
				? R.drawable.male_head_small : R.drawable.female_head_small);
	}

}
