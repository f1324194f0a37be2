/*
 * When run, it recalculates the settings cache size, then sets the activity's clearingCache flag
 * to true.
 */
package com.beltazo.tourvids.self.activity;

class CacheRefreshRunnable implements Runnable {

	final SettingsActivity activity;
	
	CacheRefreshRunnable(final SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.calculateCacheSize();
		activity.clearingCache = true;
	}
	
}
