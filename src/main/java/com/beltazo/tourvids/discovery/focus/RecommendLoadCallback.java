/*
 * Data callback for the recommend fragment: a result of 1 makes it display the loaded
 * recommendations, and any other value only logs an error.
 */
package com.beltazo.tourvids.discovery.focus;

import com.beltazo.tourvids.callback.DataCallback;
import com.beltazo.tourvids.util.Logger;

class RecommendLoadCallback implements DataCallback {
    final RecommendFragment fragment;

    RecommendLoadCallback(RecommendFragment recommendFragment) {
        this.fragment = recommendFragment;
    }

    @Override
    public void onResult(int i) {
        if (i == 1) {
            this.fragment.showRecommendData();
        } else {
            Logger.error("get err content 1");
        }
    }
}
