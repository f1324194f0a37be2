/*
 * Dialog button handler that only dismisses the dialog; onClick never uses the MediaCard it keeps.
 */
package com.beltazo.tourvids.map.adapter;

import android.content.DialogInterface;

class DismissClickListener2 implements DialogInterface.OnClickListener
{
	
	final MediaScanAdapter.MediaCard owner;
	
	DismissClickListener2(MediaScanAdapter.MediaCard owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
