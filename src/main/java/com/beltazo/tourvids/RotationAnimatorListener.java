/*
 * Finishes a rotation animation of the center toolbar: at the end it clears the view's animation,
 * cancels the owning set and redraws the round background for upright orientations.
 */
package com.beltazo.tourvids;

import android.animation.Animator;
import android.animation.AnimatorSet;

class RotationAnimatorListener implements Animator.AnimatorListener
{
	final CameraMainActivity activity;
	final AnimatorSet animatorSet;
	
	RotationAnimatorListener( final CameraMainActivity activity, final AnimatorSet animatorSet )
	{
		this.activity = activity;
		this.animatorSet = animatorSet;
	}
	
	@Override
	public void onAnimationStart( Animator animation )
	{
	}
	
	@Override
	public void onAnimationRepeat( Animator animation )
	{
	}
	
	@Override
	public void onAnimationEnd( Animator animation )
	{
		activity.centerToolBar.clearAnimation();
		animatorSet.cancel();
		// Only 0 and 180 degrees get a new background; for 90 or 270 the toolbar keeps whatever
		// background it had.
		if ( activity.lastOrientation == 0 || activity.lastOrientation == 180 )
		{
			activity.centerToolBar.setBackground( activity.createRoundBackground( 0.0F, activity.lastOrientation ) );
		}
	}
	
	@Override
	public void onAnimationCancel( Animator animation )
	{
	}
	
}
