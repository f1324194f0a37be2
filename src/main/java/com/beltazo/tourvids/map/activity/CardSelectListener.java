/*
 * Result callback bound to a MediaScanCardActivity; its onResult receives an index but takes no
 * action with it.
 */
package com.beltazo.tourvids.map.activity;

import com.beltazo.tourvids.callback.UserResultCallback;

class CardSelectListener implements UserResultCallback {
    final MediaScanCardActivity activity;

    CardSelectListener(MediaScanCardActivity mediaScanCardActivity) {
        this.activity = mediaScanCardActivity;
    }

    public void onResult(int index) {
    }
}
