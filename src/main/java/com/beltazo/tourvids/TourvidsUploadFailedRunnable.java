/*
 * Switches an upload item's row to the failed state: shows the failure text in its color, reveals
 * the reload and reupload controls and hides the percentage.
 */
package com.beltazo.tourvids;

import android.graphics.Color;
import android.view.View;

class TourvidsUploadFailedRunnable implements Runnable {
    final TourvidsMainActivity.UploadItem uploadItem;

    TourvidsUploadFailedRunnable(TourvidsMainActivity.UploadItem uploadItem) {
        this.uploadItem = uploadItem;
    }

    public void run() {
        this.uploadItem.uploadTipText.setText(this.uploadItem.tourvidsMainActivity.getResources().getString(R.string.upload_failed));
        this.uploadItem.uploadTipText.setTextColor(Color.parseColor("#767d87"));
        // Both retry layouts become visible together, so they are shown as a pair.
        this.uploadItem.reloadLayout.setVisibility(View.VISIBLE);
        this.uploadItem.reuploadLayout.setVisibility(View.VISIBLE);
        this.uploadItem.progressValueText.setVisibility(View.GONE);
    }
}
