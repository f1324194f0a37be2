/*
 * Sets the gallery thumbnail: a given bitmap is shown in a fixed square, and a null bitmap falls
 * back to a placeholder drawable at its natural size.
 */
package com.beltazo.tourvids;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.beltazo.tourvids.util.DensityUtil;
import com.beltazo.tourvids.util.PreDefineValues;

class PreviewImageTask implements Runnable
{
	final CameraMainActivity activity;
	final Bitmap bitmap;
	
	PreviewImageTask( final CameraMainActivity activity, final Bitmap bitmap )
	{
		this.activity = activity;
		this.bitmap = bitmap;
	}
	
	@Override
	public void run()
	{
		if ( bitmap != null )
		{
			ViewGroup.LayoutParams params = activity.galleryImage.getLayoutParams();
			// galleryIconSize is in dp; dip2px converts it to pixels for both sides so the
			// thumbnail is square.
			params.height = DensityUtil.dip2px( PreDefineValues.galleryIconSize );
			params.width = DensityUtil.dip2px( PreDefineValues.galleryIconSize );
			// Reassigning the params makes the view apply the new size; changing the fields alone
			// does not request a new layout.
			activity.galleryImage.setLayoutParams( params );
			activity.galleryImage.setImageBitmap( bitmap );
		}
		else
		{
			ViewGroup.LayoutParams params = activity.galleryImage.getLayoutParams();
			// This undoes any fixed size set by an earlier bitmap so the placeholder keeps its own
			// dimensions.
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			activity.galleryImage.setLayoutParams( params );
			activity.galleryImage.setImageResource( R.drawable.gallery_no_list );
		}
	}
	
}
