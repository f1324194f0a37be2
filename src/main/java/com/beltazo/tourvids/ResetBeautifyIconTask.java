/*
 * Greys out the place icon and clears the shared place-acquired flag, so the view and the flag
 * agree again.
 */
package com.beltazo.tourvids;

import com.beltazo.tourvids.beans.GlobalBean;

class ResetBeautifyIconTask implements Runnable
{
	final CameraMainActivity activity;
	
	ResetBeautifyIconTask( final CameraMainActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.gettingPlaceIcon.setImageResource( R.drawable.logo_grey );
		GlobalBean.setPlaceAcquired( false );
	}
	
}
