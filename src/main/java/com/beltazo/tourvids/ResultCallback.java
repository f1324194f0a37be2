/*
 * Capture callback that refreshes the gallery thumbnail only after a successful capture; on
 * failure the old thumbnail stays.
 */
package com.beltazo.tourvids;

import com.beltazo.tourvids.util.MediaLibrary;

class ResultCallback implements MediaLibrary.CaptureCallback
{
	final CameraMainActivity activity;
	
	ResultCallback( final CameraMainActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onCaptured( boolean result)
	{
		if(result)
		{
			activity.updateGalleryThumbnail();
		}
		
	}
	
}
