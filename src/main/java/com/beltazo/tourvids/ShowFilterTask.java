/*
 * Shows the guide overlay for the current step, taking the image and the text from parallel
 * arrays.
 */
package com.beltazo.tourvids;

import android.view.View;

class ShowFilterTask implements Runnable
{
	final CameraMainActivity activity;
	
	ShowFilterTask( final CameraMainActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.guiderLayout.setVisibility( View.VISIBLE );
		// guiderStep must be a valid index into both guiderImageIds and guiderTextIds, or this
		// throws.
		activity.guiderImage.setImageResource( activity.guiderImageIds[activity.guiderStep] );
		activity.guiderText.setText( activity.guiderTextIds[activity.guiderStep] );
	}
	
}
