/*
 * Sets the beautify button's icon from the video beautify flag; UpdateFilterIconsTask uses the
 * photo flag instead.
 */
package com.beltazo.tourvids;

class UpdateBeautifyIconTask implements Runnable
{
	final CameraMainActivity activity;
	
	UpdateBeautifyIconTask( final CameraMainActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.beautifyButton.setImageResource( activity.beautifyOnVideo ? R.drawable.beautify_on : R.drawable.beautify_off );
	}
	
}
