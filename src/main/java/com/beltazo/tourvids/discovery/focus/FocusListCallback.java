/*
 * Applies one focus load result to FocusFragment, with the element type deciding the effect. A
 * non-empty list whose first element is a RecommendUser replaces the user list, marks every user
 * selected and shows the user panel. Any other non-empty list is appended to the media grid. After
 * every result, including failures, it ends pull-to-refresh when refreshing and hides the loading
 * bar.
 */
package com.beltazo.tourvids.discovery.focus;

import android.view.View;

import com.beltazo.tourvids.callback.FocusResultCallback;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;

import java.util.ArrayList;

class FocusListCallback implements FocusResultCallback {
    final FocusFragment fragment;
    final boolean refreshing;

    FocusListCallback(FocusFragment focusFragment, boolean refreshing) {
        this.fragment = focusFragment;
        this.refreshing = refreshing;
    }

    @Override
    public void onResult(int i, ArrayList arrayList) {
        // A status other than 1, or a null list, leaves the lists untouched but still reaches the
        // cleanup below.
        if (i == 1 && arrayList != null) {
            if (arrayList.size() == 0) {
                if (this.refreshing) {
                    this.fragment.focusMediaList.onRefreshComplete();
                }
            } else if (arrayList.get(0) instanceof RecommendUser) {
                // Only the first element is checked, so a list is treated as users or media as a
                // whole.
                this.fragment.showUserDetail();
                this.fragment.users.clear();
                this.fragment.users.addAll(arrayList);
                this.fragment.userAdapter.notifyDataSetChanged();
                // updateFocusNum then shows the count; for example, 5 users display as "05".
                this.fragment.selectedUsers.addAll(arrayList);
                this.fragment.updateFocusNum();
            } else if (arrayList.size() == 0) {
                if (this.fragment.medias.size() == 0) {
                    this.fragment.showNoFocusMedia();
                }
            } else {
                // Only the first batch switches to the media panel. Later batches just append, so
                // 10 items followed by 10 more gives 20.
                if (this.fragment.medias.size() == 0) {
                    this.fragment.showMediaDetail();
                }
                this.fragment.medias.addAll(arrayList);
                this.fragment.mediaAdapter.notifyDataSetChanged();
            }
        }
        if (this.refreshing) {
            this.fragment.focusMediaList.onRefreshComplete();
        }
        this.fragment.loadingBar.setVisibility(View.INVISIBLE);
        if (!GlobalBean.networkAvailable) {
        }
    }
}
