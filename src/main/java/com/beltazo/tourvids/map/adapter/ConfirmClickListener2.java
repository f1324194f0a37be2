/*
 * Dialog button handler that sets GlobalBean.allowMobilePlay, dismisses the dialog and then starts
 * playback on the owning MediaCard.
 */
package com.beltazo.tourvids.map.adapter;

import android.content.DialogInterface;

import com.beltazo.tourvids.beans.GlobalBean;

class ConfirmClickListener2 implements DialogInterface.OnClickListener
{
	
	final MediaScanAdapter.MediaCard owner;
	
	ConfirmClickListener2(MediaScanAdapter.MediaCard owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The flag is set first, so it already holds true when startPlayback runs.
		GlobalBean.allowMobilePlay = true;
		dialog.dismiss();
		owner.startPlayback();
	}
}
