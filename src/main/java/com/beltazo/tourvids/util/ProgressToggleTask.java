/*
 * Posted by RetryClickListener 200 ms after a tap while offline, hiding the spinner and showing
 * the retry layout again.
 */
package com.beltazo.tourvids.util;

import android.view.View;

class ProgressToggleTask implements Runnable {
	final RetryClickListener owner;

	ProgressToggleTask(RetryClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.progressBar.setVisibility(View.INVISIBLE);
		owner.layout.setVisibility(View.VISIBLE);
	}
}
