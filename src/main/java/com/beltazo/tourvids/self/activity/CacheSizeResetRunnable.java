/*
 * CacheClearThread posts this after clearing; it writes a zero size into the cache label through
 * the thread's activity.
 */
package com.beltazo.tourvids.self.activity;

class CacheSizeResetRunnable implements Runnable {

	final CacheClearThread thread;
	
	CacheSizeResetRunnable(final CacheClearThread thread) {
		this.thread = thread;
	}
	
	@Override
	public void run() {
		thread.activity.cacheSizeText.setText("0.00MB");
	}
	
}
