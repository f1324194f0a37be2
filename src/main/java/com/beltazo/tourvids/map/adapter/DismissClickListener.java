/*
 * Dialog button handler that only dismisses the dialog it was pressed in and changes no other
 * state.
 */
package com.beltazo.tourvids.map.adapter;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final MediaScanAdapter owner;

	DismissClickListener(MediaScanAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
