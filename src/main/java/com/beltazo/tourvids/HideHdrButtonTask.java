/*
 * Removes the HDR button from the layout and disables it so it cannot take clicks while gone.
 */
package com.beltazo.tourvids;

import android.view.View;

class HideHdrButtonTask implements Runnable
{
	final CameraMainActivity activity;
	
	HideHdrButtonTask( final CameraMainActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.hdrButton.setVisibility( View.GONE );
		activity.hdrButton.setEnabled( false );
	}
	
}
