/*
 * Clears the cache on a background thread. It then drops the clearingCache flag and posts a reset
 * of the size label to the activity's handler.
 */
package com.beltazo.tourvids.self.activity;

class CacheClearThread extends Thread {

	final SettingsActivity activity;
	
	CacheClearThread(final SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.clearCache();
		activity.clearingCache = false;
		activity.handler.post(new CacheSizeResetRunnable(this));
	}
	
}
