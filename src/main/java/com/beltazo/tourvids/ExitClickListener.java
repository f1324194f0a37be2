/*
 * Dialog button handler that closes the dialog and then ends the whole process.
 */
package com.beltazo.tourvids;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener
{
	final CameraMainActivity activity;
	
	ExitClickListener( final CameraMainActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		// The dialog is dismissed first so its window is released before the process is torn down;
		// the exit status is -1 whichever button was pressed.
		dialog.dismiss();
		System.exit( -1 );
	}
	
}
