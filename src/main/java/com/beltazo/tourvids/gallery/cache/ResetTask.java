package com.beltazo.tourvids.gallery.cache;

import java.util.concurrent.Callable;

class ResetTask implements Callable<Void> {

	final Worker worker;

	ResetTask(Worker w) {
		worker = w;
	}

	// Trims the worker and rebuilds it when required, while it is still open.
	public Void runTask() throws Exception {
		synchronized (worker) {
			if (worker.output != null) {
				worker.trim();
				if (worker.needsRebuild()) {
					worker.rebuild();
					worker.pendingOpCount = 0;
				}
			}
			return null;
		}
	}

	@Override
	public Void call() throws Exception {
		return runTask();
	}

}
