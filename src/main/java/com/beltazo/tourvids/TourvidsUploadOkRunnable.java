/*
 * Switches an upload item's row to the success state by setting the success text and color and
 * hiding the percentage.
 */
package com.beltazo.tourvids;

import android.graphics.Color;
import android.view.View;

class TourvidsUploadOkRunnable implements Runnable {
    final TourvidsMainActivity.UploadItem uploadItem;

    TourvidsUploadOkRunnable(TourvidsMainActivity.UploadItem uploadItem) {
        this.uploadItem = uploadItem;
    }

    public void run() {
        this.uploadItem.uploadTipText.setText(this.uploadItem.tourvidsMainActivity.getResources().getString(R.string.upload_ok));
        this.uploadItem.uploadTipText.setTextColor(Color.parseColor("#fe7e68"));
        this.uploadItem.progressValueText.setVisibility(View.GONE);
    }
}
