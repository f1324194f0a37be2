/*
 * Brings the switch-camera button back into the layout and enables it, reversing
 * HideSecondaryButtonTask.
 */
package com.beltazo.tourvids;

import android.view.View;

class ShowSecondaryButtonTask implements Runnable
{
	final CameraMainActivity activity;
	
	ShowSecondaryButtonTask( final CameraMainActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.switchCameraButton.setVisibility( View.VISIBLE );
		activity.switchCameraButton.setEnabled( true );
	}
	
}
