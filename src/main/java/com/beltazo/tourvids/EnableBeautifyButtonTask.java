/*
 * Re-enables the beautify button of the camera activity, and must run on the main thread, where
 * views may be changed.
 */
package com.beltazo.tourvids;

class EnableBeautifyButtonTask implements Runnable
{
	final CameraMainActivity activity;
	
	EnableBeautifyButtonTask( final CameraMainActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.beautifyButton.setEnabled( true );
	}
	
}
