/*
 * Handles each page response for RecommendMediaActivity. On success it appends the new media and
 * advances the shared page counter, and when a failure leaves the list empty it offers a network
 * retry. Either way it then clears the loading indicators.
 */
package com.beltazo.tourvids.discovery.activity;

import android.view.View;

import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.callback.TagDetailCallback;

import java.util.ArrayList;

class RecommendMediaCallback implements TagDetailCallback {

    final RecommendMediaActivity activity;

    RecommendMediaCallback(RecommendMediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaLoaded(int status, ArrayList<RemoteMedia> result) {
        // Status 1 means new data was returned
        if (status == 1) {
            int count = result.size();
            // A successful but empty page leaves the counter unchanged, so the next request asks
            // for the same page again.
            if (count > 0) {
                RecommendMediaActivity.page++;
                activity.mediaList.addAll(result);
                activity.adapter.notifyDataSetChanged();
            }
        } else {
            // A failure after some items are already shown keeps those items and offers no retry.
            if (activity.mediaList == null || activity.mediaList.size() == 0) {
                activity.checkNetworkRetry();
            }
        }

        // Runs on every outcome, so neither the loading bar nor the pull indicator stays showing.
        activity.loadingBar.setVisibility(View.GONE);
        activity.pullToRefreshGrid.onRefreshComplete();
    }
}
