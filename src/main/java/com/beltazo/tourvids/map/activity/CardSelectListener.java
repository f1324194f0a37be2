package com.beltazo.tourvids.map.activity;

import com.beltazo.tourvids.callback.IndexSelectListener;

class CardSelectListener implements IndexSelectListener {
    final MediaScanCardActivity activity;

    CardSelectListener(MediaScanCardActivity mediaScanCardActivity) {
        this.activity = mediaScanCardActivity;
    }

    public void onCardCleared(int index) {
    }
}
