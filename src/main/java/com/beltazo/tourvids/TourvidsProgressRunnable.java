package com.beltazo.tourvids;

class TourvidsProgressRunnable implements Runnable {
    final int progress;
    final TourvidsMainActivity.UploadItem uploadItem;

    TourvidsProgressRunnable(TourvidsMainActivity.UploadItem uploadItem, int i) {
        this.uploadItem = uploadItem;
        this.progress = i;
    }

    public void run() {
        this.uploadItem.progressBar.setProgress(this.progress);
        this.uploadItem.progressValueText.setText(this.progress + "%");
    }
}
