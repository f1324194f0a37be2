/*
 * Handles the result of an avatar image load for a MediaCard. A delivered bitmap sets the card's
 * avatarLoaded flag, while a null bitmap or a failed load puts a placeholder chosen by gender into
 * the card's head view.
 */
package com.beltazo.tourvids.map.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.beltazo.tourvids.R;

class AvatarLoadListener2 extends SimpleImageLoadingListener
{
	
	final MediaScanAdapter.MediaCard owner;
	final String gender;
	
	AvatarLoadListener2(MediaScanAdapter.MediaCard owner, String gender)
	{
		this.owner = owner;
		this.gender = gender;
	}
	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
	{
		if (loadedImage == null)
		{
			// A null gender is treated like "1" and gets male_head_small, and any other value gets
			// female_head_small.
			owner.headView.setImageResource((gender == null || gender.equals("1")) ? R.drawable.male_head_small : R.drawable.female_head_small);
		}
		else
		{
			owner.avatarLoaded = true;
		}
	};
	
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason)
	{
		owner.headView.setImageResource((gender == null || gender.equals("1")) ? R.drawable.male_head_small : R.drawable.female_head_small);
	}
}
