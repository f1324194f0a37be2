package com.beltazo.tourvids.map.activity;

import com.beltazo.tourvids.callback.IndexSelectListener;

class CardStatusListener implements IndexSelectListener {
    final MediaScanCardActivity activity;

    CardStatusListener(MediaScanCardActivity activity) {
        this.activity = activity;
    }

    public void onCardCleared(int index) {
    }
}
