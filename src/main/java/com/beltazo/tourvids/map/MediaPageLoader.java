/*
 * Applies one page of media results to a VideoListPopup. Results count only when errorCode is 1
 * and the popup still shows the cluster captured at construction. They are then appended, cached
 * under the cluster's current layer, and the layer is advanced so the next request asks for the
 * following page. Any other code shows a retry view when the list is empty.
 */
package com.beltazo.tourvids.map;

import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.callback.TagDetailCallback;
import com.beltazo.tourvids.util.NetUnavailableView;

import java.util.ArrayList;

class MediaPageLoader implements TagDetailCallback {
    final VideoListPopup owner;
    final int page;
    /**
     * Captured now so that a response arriving after setSource has switched clusters fails the
     * check below and is ignored.
     */
    final Object requestSource;

    MediaPageLoader( VideoListPopup owner,  int page) {
        this.owner = owner;
        this.page = page;
        this.requestSource = owner.source;
    }

    @Override
    public void onMediaLoaded( int errorCode,  ArrayList<RemoteMedia> list) {
        if (page == 0) {
            owner.mediaList.clear();
        }
        if (errorCode == 1) {
            if (owner.grid.getTag() == requestSource && owner.source == requestSource) {
                if (list == null ||  list.size() <= 0) {
                    if (list != null && owner.mediaList.size() > 0) {
                    }
                } else {
                    owner.mediaList.addAll(list);
                    owner.adapter.notifyDataSetChanged();
                    owner.cache.putMediaGroup(owner.source.getId(), list,
                            owner.source.getLayer());
                    // Advanced after caching, because the group was stored under the old layer and
                    // fetchPage builds its next URL from the new one.
                    owner.source.setLayer(owner.source.getLayer() + 1);
                    if (owner.mediaList.size() == 1) {
                        owner.openScanCard();
                    }
                }
            }
        } else {
            if (owner.mediaList.size() == 0) {
                NetUnavailableView.show((ViewGroup) owner.loadingView
                        .getParent(), owner);
            }
        }
        if (page != 0) {
            owner.pullToRefreshGrid.onRefreshComplete();
        }
        // Hidden on every outcome, including stale or empty responses.
        owner.loadingView.setVisibility(ProgressBar.INVISIBLE);
    }
}
