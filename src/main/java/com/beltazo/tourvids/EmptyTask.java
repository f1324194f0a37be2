/*
 * A Runnable that holds a camera activity reference; its run method changes nothing.
 */
package com.beltazo.tourvids;

class EmptyTask implements Runnable
{
	final CameraMainActivity activity;
	
	EmptyTask( final CameraMainActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		
	}
	
}
