/*
 * Last step of a clip: returns the saved image path under the extra CLIPPED_IMAGE_PATH with
 * RESULT_OK, then closes ClipImageActivity.
 */
package com.beltazo.tourvids.self.activity;

import android.app.Activity;
import android.content.Intent;

class ClipResultRunnable implements Runnable {
    final ClipSaveRunnable task;
    final String path;

    ClipResultRunnable(ClipSaveRunnable task, String path) {
        this.task = task;
        this.path = path;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.putExtra("CLIPPED_IMAGE_PATH", path);
        task.activity.setResult(Activity.RESULT_OK, intent);
        task.activity.finish();
    }
}
