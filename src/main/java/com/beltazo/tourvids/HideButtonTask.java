/*
 * Hides the torch button and disables it; GONE also frees its layout space, unlike INVISIBLE.
 */
package com.beltazo.tourvids;

import android.view.View;

class HideButtonTask implements Runnable
{
	final CameraMainActivity activity;
	
	HideButtonTask( final CameraMainActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.torchButton.setVisibility( View.GONE );
		activity.torchButton.setEnabled( false );
	}
	
}
