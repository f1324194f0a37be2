/*
 * Takes the stabilization button out of the layout and disables it; EnableStabilizationButtonTask
 * only re-enables it and leaves it gone.
 */
package com.beltazo.tourvids;

import android.view.View;

class HideStabilizationButtonTask implements Runnable
{
	final CameraMainActivity activity;
	
	HideStabilizationButtonTask( final CameraMainActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.stabilizationButton.setVisibility( View.GONE );
		activity.stabilizationButton.setEnabled( false );
	}
	
}
