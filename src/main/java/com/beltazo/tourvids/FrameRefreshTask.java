/*
 * Rebuilds the preview renderer from the texture view's current surface and size, but only when
 * the shared reset flag is set.
 */
package com.beltazo.tourvids;

import com.beltazo.tourvids.beans.GlobalBean;

class FrameRefreshTask implements Runnable
{
	final CameraMainActivity activity;
	
	FrameRefreshTask( final CameraMainActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		if ( GlobalBean.needResetPreview() )
		{
			activity.initRenderer( activity.textureView.getSurfaceTexture(), activity.textureView.getWidth(), activity.textureView.getHeight() );
			// The flag is cleared only after initRenderer returns, so an exception there leaves it
			// set and the next run tries again.
			GlobalBean.setNeedResetPreview( false );
		}
	}
	
}
