/*
 * Handles one page's media load result for a FocusMediaFragment. On result code 1 it appends a
 * non-empty batch to the fragment's shared mediaList and notifies the adapter. On any other code
 * it shows the offline view, but only when nothing is listed yet and the network flag is down. In
 * every case it then hides the loading bar.
 */
package com.beltazo.tourvids.discovery.focus.media;

import android.view.View;
import android.view.ViewGroup;

import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.callback.TagDetailCallback;
import com.beltazo.tourvids.util.NetUnavailableView;

import java.util.ArrayList;

class MediaLoadCallback implements TagDetailCallback {

    final FocusMediaFragment fragment;
    final int page;

    MediaLoadCallback(FocusMediaFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void onMediaLoaded(int resultCode, ArrayList<RemoteMedia> mediaList) {
        // Successful batches are appended, so pages accumulate in the list; an empty batch skips
        // the adapter refresh.
        if(resultCode == 1) {
            if (mediaList.size() > 0) {
                fragment.mediaList.addAll(mediaList);
                fragment.adapter.notifyDataSetChanged();
            }
        } else {
            if(fragment.mediaList.size() == 0 && !GlobalBean.networkAvailable) {// no cache
                NetUnavailableView.show((ViewGroup) fragment.loadingBar.getParent(),
                        fragment);
            }
        }
        // Only pages after the first end the pull-to-refresh gesture here.
        if (page != 1) {
            fragment.refreshLayout.onRefreshComplete();
        }
        fragment.loadingBar.setVisibility(View.INVISIBLE);
    }
}
