/*
 * Builds the view for one upload item and appends it to the upload tab layout.
 */
package com.beltazo.tourvids;

class TourvidsAddViewRunnable implements Runnable {
    final TourvidsMainActivity activity;
    final TourvidsMainActivity.UploadItem uploadItem;

    TourvidsAddViewRunnable(TourvidsMainActivity tourvidsMainActivity, TourvidsMainActivity.UploadItem uploadItem) {
        this.activity = tourvidsMainActivity;
        this.uploadItem = uploadItem;
    }

    public void run() {
        // A new view is created each time this runs, so running it twice adds two views.
        this.activity.uploadTabLayout.addView(this.uploadItem.createItemView());
    }
}
