/*
 * Dialog button handler that sets the global allowMobilePlay flag, closes the dialog, then starts
 * the given SyncTask's player control.
 */
package com.beltazo.tourvids.map.adapter;

import android.content.DialogInterface;

import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.player.SyncTask;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final MediaScanAdapter owner;
	final SyncTask syncTask;

	ConfirmClickListener(MediaScanAdapter owner, SyncTask syncTask) {
		this.owner = owner;
		this.syncTask = syncTask;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// The flag is a static field, so it stays set for every later check across the app, not
		// just for this task.
		GlobalBean.allowMobilePlay = true;
		dialogInterface.dismiss();
		syncTask.getPlayerControl().start();
	}
}
