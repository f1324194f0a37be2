/*
 * Re-enables the activity's HDR button; visibility is left as is, so a hidden button stays hidden.
 */
package com.beltazo.tourvids;

class EnableHdrButtonTask implements Runnable
{
	final CameraMainActivity activity;
	
	EnableHdrButtonTask( final CameraMainActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.hdrButton.setEnabled( true );
	}
	
}
