/*
 * Holds a byte count taken when it is created. When run, it shows that count in the cache size
 * label, formatted by the activity's formatSize.
 */
package com.beltazo.tourvids.self.activity;

class CacheSizeTextRunnable implements Runnable {

	final SettingsActivity activity;
	final long sizeBytes;
	
	CacheSizeTextRunnable(final SettingsActivity activity, long sizeBytes) {
		this.activity = activity;
		this.sizeBytes = sizeBytes;
	}
	
	@Override
	public void run() {
		activity.cacheSizeText.setText(activity.formatSize(sizeBytes));
	}
	
}
