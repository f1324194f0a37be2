/*
 * Result callback holding a MediaScanCardActivity reference; onResult accepts an index and leaves
 * the activity unchanged.
 */
package com.beltazo.tourvids.map.activity;

import com.beltazo.tourvids.callback.UserResultCallback;

class CardStatusListener implements UserResultCallback {
    final MediaScanCardActivity activity;

    CardStatusListener(MediaScanCardActivity activity) {
        this.activity = activity;
    }

    public void onResult(int index) {
    }
}
