/*
 * Receives a batch of tag media for TagMediaActivity. With status 1, it appends non-empty results
 * to both mediaList and mediaList2 and refreshes the grid. Otherwise, it asks the activity to
 * retry the network only while no media has been loaded yet.
 */
package com.beltazo.tourvids.map.activity;

import android.view.View;

import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.callback.TagDetailCallback;

import java.util.ArrayList;

class TagMediaLoadCallback implements TagDetailCallback {
    final TagMediaActivity activity;

    TagMediaLoadCallback(TagMediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaLoaded(int status, ArrayList<RemoteMedia> medias) {
        if (status == 1) {
            if (medias.size() > 0) {
                activity.mediaList.addAll(medias);
                activity.adapter.notifyDataSetChanged();
                activity.mediaList2.getMedias().addAll(medias);
                // The state goes up by one for each appended batch, for example from 2 to 3.
                activity.mediaList2.setState(activity.mediaList2.getState() + 1);
            }
        } else {
            if (activity.mediaList == null || activity.mediaList.size() == 0) {
                activity.checkNetworkRetry();
            }
        }
        // Runs for both success and failure, so the refresh indicator and loading bar are cleared
        // either way.
        activity.pullToRefreshGrid.onRefreshComplete();
        activity.loadingBar.setVisibility(View.GONE);
    }
}
