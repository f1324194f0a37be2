/*
 * Makes the beautify button visible without changing whether it is enabled;
 * EnableBeautifyButtonTask enables it separately.
 */
package com.beltazo.tourvids;

import android.view.View;

class ShowBeautifyButtonTask implements Runnable
{
	final CameraMainActivity activity;
	
	ShowBeautifyButtonTask( final CameraMainActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.beautifyButton.setVisibility( View.VISIBLE );
	}
	
}
