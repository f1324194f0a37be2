/*
 * Turns the take-photo button back on so it accepts clicks again; its visibility is unchanged.
 */
package com.beltazo.tourvids;

class EnableTakePhotoButtonTask implements Runnable
{
	final CameraMainActivity activity;
	
	EnableTakePhotoButtonTask( final CameraMainActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.takePhotoButton.setEnabled( true );
	}
	
}
