/*
 * Receives tag media results for the grid screen. Type 1 may replace the shown list and its
 * mediaList2 copy. Other types trigger a network retry check when nothing is shown yet. Refresh is
 * always completed.
 */
package com.beltazo.tourvids.map.activity;

import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.callback.TagDetailCallback;

import java.util.ArrayList;

class TagMediaListener implements TagDetailCallback {
    final TagMediaActivity activity;

    TagMediaListener(TagMediaActivity tagMediaActivity) {
        this.activity = tagMediaActivity;
    }

    public void onMediaLoaded(int type, ArrayList<RemoteMedia> newMediaList) {
        if (type == 1) {
            // Only the first id is compared, so a result whose first item matches the current list
            // is treated as unchanged and skipped.
            if (newMediaList.size() > 0 && (this.activity.mediaList.isEmpty() || this.activity.mediaList.get(0).getId() != newMediaList.get(0).getId())) {
                this.activity.gridView.setSelectionToTop();
                this.activity.mediaList.clear();
                this.activity.mediaList.addAll(newMediaList);
                this.activity.adapter.notifyDataSetChanged();
                this.activity.mediaList2.getMedias().clear();
                this.activity.mediaList2.getMedias().addAll(newMediaList);
                this.activity.mediaList2.setState(2);
            }
        } else if (this.activity.mediaList == null || this.activity.mediaList.size() == 0) {
            this.activity.checkNetworkRetry();
        }
        this.activity.pullToRefreshGrid.onRefreshComplete();
    }
}
