/*
 * Applies a recommended-media load to RecommendFragment. On status 1, a non-empty result replaces
 * the manager's media list and refreshes its adapter. The title is stored and updateTitle is
 * called whether or not the list had items. Other statuses only log.
 */
package com.beltazo.tourvids.discovery.focus;

import com.beltazo.tourvids.callback.MediaListCallback;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.util.Logger;

import java.util.ArrayList;

class RecommendMediaCallback implements MediaListCallback {
    final RecommendFragment fragment;

    RecommendMediaCallback(RecommendFragment recommendFragment) {
        this.fragment = recommendFragment;
    }

    @Override
    public void onResult(int i, String str, ArrayList<RemoteMedia> arrayList) {
        if (i == 1) {
            if (!(arrayList == null || arrayList.size() <= 0)) {
                // Clears and refills the list that getMediaList returns instead of replacing it,
                // then refreshes the adapter built over it.
                this.fragment.mediaManager.getMediaList().clear();
                this.fragment.mediaManager.getMediaList().addAll(arrayList);
                this.fragment.userAdapter.refresh();
            }
            // An empty or null title is stored too; updateTitle then skips the view update.
            this.fragment.mediaTitle = str;
            this.fragment.updateTitle();
        } else {
            Logger.error("get err content 2");
        }
    }
}
