/*
 * Shows an upload's progress on its progress bar and as percent text, so a progress of 42 is
 * displayed as "42%".
 */
package com.beltazo.tourvids;

class TourvidsProgressRunnable implements Runnable {
    final int progress;
    final TourvidsMainActivity.UploadItem uploadItem;

    TourvidsProgressRunnable(TourvidsMainActivity.UploadItem uploadItem, int progress) {
        this.uploadItem = uploadItem;
        this.progress = progress;
    }

    public void run() {
        this.uploadItem.progressBar.setProgress(this.progress);
        this.uploadItem.progressValueText.setText(this.progress + "%");
    }
}
