/*
 * Redraws four toggle buttons so each icon matches its flag on the activity: beautify for photos,
 * HDR, torch and stabilization.
 */
package com.beltazo.tourvids;

class UpdateFilterIconsTask implements Runnable
{
	final CameraMainActivity activity;
	
	UpdateFilterIconsTask( final CameraMainActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		// The photo flag is used here; UpdateBeautifyIconTask shows the video flag on the same
		// button.
		activity.beautifyButton.setImageResource( activity.beautifyOnPhoto ? R.drawable.beautify_on : R.drawable.beautify_off );
		activity.hdrButton.setImageResource( activity.hdrOn ? R.drawable.hdr_checked : R.drawable.hdr_default );
		activity.torchButton.setImageResource( activity.torchOn ? R.drawable.torch_on : R.drawable.torch_off );
		activity.stabilizationButton.setImageResource( activity.stabilizationOn ? R.drawable.stabilization_on : R.drawable.stabilization_off );
	}
	
}
