/*
 * Re-enables the stabilization button without touching its visibility; like the other view tasks,
 * it must run on the main thread.
 */
package com.beltazo.tourvids;

class EnableStabilizationButtonTask implements Runnable
{
	final CameraMainActivity activity;
	
	EnableStabilizationButtonTask( final CameraMainActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.stabilizationButton.setEnabled( true );
	}
	
}
