/*
 * After an upload, refreshes the map when the media has coordinates and shows the user's current
 * video count.
 */
package com.beltazo.tourvids;

class TourvidsMapRefreshRunnable implements Runnable {
    final TourvidsMapResultCallback mapCallback;

    TourvidsMapRefreshRunnable(TourvidsMapResultCallback tourvidsMapResultCallback) {
        this.mapCallback = tourvidsMapResultCallback;
    }

    public void run() {
        // Either coordinate equal to -100000.0 skips the map refresh.
        if (!(this.mapCallback.uploadItem.media.getLatitude() == -100000.0d || this.mapCallback.uploadItem.media.getLongitude() == -100000.0d)) {
            this.mapCallback.uploadItem.tourvidsMainActivity.mapFragment.refresh();
        }
        // This runs whether or not the map was refreshed.
        this.mapCallback.uploadItem.tourvidsMainActivity.uploadCountText.setText(String.valueOf(this.mapCallback.uploadItem.tourvidsMainActivity.session.getUserStats().videoNum));
    }
}
