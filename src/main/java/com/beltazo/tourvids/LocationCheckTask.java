/*
 * Shows at most one location warning while the activity's locked flag is false: a toast when no
 * location is available, or else one when GPS is off.
 */
package com.beltazo.tourvids;

import android.content.Context;
import android.location.LocationManager;

import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.util.ToastHelper;

class LocationCheckTask implements Runnable
{
	final CameraMainActivity activity;
	
	LocationCheckTask( final CameraMainActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		if ( !activity.locked )
		{
			// The flag is set before the checks, so later runs skip them until something clears it
			// again.
			activity.locked = true;
			if ( !GlobalBean.locationAvailable )
			{
				ToastHelper.showCustomToastById( R.string.no_location );
			}
			else
			{
				final LocationManager locationManager = (LocationManager) activity.getSystemService( Context.LOCATION_SERVICE );
				// Only the GPS provider is checked; an enabled network provider does not stop the
				// toast.
				if ( !locationManager.isProviderEnabled( android.location.LocationManager.GPS_PROVIDER ) )
				{
					ToastHelper.showCustomToastById( R.string.no_gps );
				}
			}
		}
	}
	
}
