/*
 * Shows the torch button and enables it, undoing both steps of HideButtonTask.
 */
package com.beltazo.tourvids;

import android.view.View;

class ShowButtonTask implements Runnable
{
	final CameraMainActivity activity;
	
	ShowButtonTask( final CameraMainActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.torchButton.setVisibility( View.VISIBLE );
		activity.torchButton.setEnabled( true );
	}
	
}
