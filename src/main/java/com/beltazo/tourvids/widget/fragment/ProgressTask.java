/*
 * Steps the clip fragment's RangeSeekBar tag progress from 1 to 100 off the UI thread, one step
 * per 100 ms, so a full run takes about ten seconds.
 */
package com.beltazo.tourvids.widget.fragment;

class ProgressTask implements Runnable {
	final ClipFragment fragment;

	ProgressTask(ClipFragment clipFragment) {
		this.fragment = clipFragment;
	}

	@Override
	public void run() {
		fragment.rangeSeekBar.beginTagProgress();
		int i = 0;
		while (i < 100) {
			try {
				Thread.sleep(100);
				i++;
				fragment.rangeSeekBar.setTagProgress(i);
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		fragment.rangeSeekBar.endTagProgress();
	}
}
