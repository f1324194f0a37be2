/*
 * Turns a fans-list response into RecommendUser entries and appends them to the activity's list,
 * advancing the page. Status 1 means success; any other status shows the loading overlay while the
 * list is still empty. A null response is skipped entirely, so the spinner and refresh state are
 * left as they were.
 */
package com.beltazo.tourvids.self.activity;

import android.view.View;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;
import com.beltazo.tourvids.requestBean.fans.FansRequest;

import java.util.ArrayList;
import java.util.List;

class FansResponseListener implements Response.Listener {
    final FansActivity activity;

    FansResponseListener(FansActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {

        if (null != response) {
            if (((FansRequest) response).getStatus() == 1) {
                List<RecommendUser> recommendUserList = new ArrayList<>();
                List<FansRequest.data> dataList = ((FansRequest) response).getData();
                // Maps each entry field by field: user_head becomes the head image URL,
                // concern_time the join time and isFollowing the followed flag, alongside
                // nickname, id and gender.
                for (int i = 0; i < dataList.size(); i++) {
                    RecommendUser recommendUser = new RecommendUser();
                    recommendUser.setHeadImageUrl(dataList.get(i).getUser_head());
                    recommendUser.setUserName(dataList.get(i).getNickname());
                    recommendUser.setId(dataList.get(i).getId());
                    recommendUser.setJoinTime(dataList.get(i).getConcern_time());
                    recommendUser.setFollowed(dataList.get(i).isFollowing());
                    recommendUser.setGender(dataList.get(i).getGender());

                    recommendUserList.add(recommendUser);
                }


                // The page advances only when entries arrived, so an empty reply leaves the next
                // pull asking for the same page.
                if (recommendUserList.size() > 0) {
                    activity.users.addAll(recommendUserList);
                    activity.adapter.notifyDataSetChanged();
                    activity.page++;
                    activity.syncCounts();
                }

                // Once 29 or more users are loaded, the mode becomes PULL_FROM_END, leaving only
                // pull-up loading.
                if (activity.users.size() >= 29) {
                    activity.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }

            } else {
                if (activity.users.size() == 0) {
                    activity.attachLoadingOverlay();
                }
            }
            activity.processingBar.setVisibility(View.INVISIBLE);
            activity.listView.onRefreshComplete();
        }
    }

}
