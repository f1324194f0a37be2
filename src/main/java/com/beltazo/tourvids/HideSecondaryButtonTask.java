/*
 * Removes the switch-camera button from the layout and disables it; ShowSecondaryButtonTask
 * reverses both steps.
 */
package com.beltazo.tourvids;

import android.view.View;

class HideSecondaryButtonTask implements Runnable
{
	final CameraMainActivity activity;
	
	HideSecondaryButtonTask( final CameraMainActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.switchCameraButton.setVisibility( View.GONE );
		activity.switchCameraButton.setEnabled( false );
	}
	
}
