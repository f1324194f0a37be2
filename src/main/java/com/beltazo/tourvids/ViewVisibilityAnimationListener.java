/*
 * Keeps the filter preview visible only while an animation runs: it is shown at the start and
 * removed from the layout at the end.
 */
package com.beltazo.tourvids;

import android.view.View;
import android.view.animation.Animation;

class ViewVisibilityAnimationListener implements Animation.AnimationListener
{
	final CameraMainActivity activity;
	
	ViewVisibilityAnimationListener( final CameraMainActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onAnimationStart( Animation animation )
	{
		activity.filterPreview.setVisibility( View.VISIBLE );
	}
	
	@Override
	public void onAnimationRepeat( Animation animation )
	{
		
	}
	
	@Override
	public void onAnimationEnd( Animation animation )
	{
		// Repeats leave visibility alone, so the preview stays shown until the final end.
		activity.filterPreview.setVisibility( View.GONE );
	}
	
}
