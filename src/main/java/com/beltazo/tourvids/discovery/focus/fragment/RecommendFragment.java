/*
 * Lists the users that RecommendCache holds and asks the cache for a fresh list each time the view
 * is built, redrawing when the fetch reports status 1. The adapter routes follow buttons and
 * profile clicks back here: follow requests reach SysInfoManager only for a non-anonymous session,
 * and a click opens UserMediaActivity for that user. The adapter field is cleared when the view is
 * destroyed, so a fetch result that arrives late does nothing.
 */
package com.beltazo.tourvids.discovery.focus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.beltazo.tourvids.callback.ActionCallback;
import com.beltazo.tourvids.callback.DataCallback;
import com.beltazo.tourvids.callback.UserClickListener;
import com.beltazo.tourvids.discovery.adapter.RecommendUserListAdapter;
import com.beltazo.tourvids.discovery.recommend.RecommendCache;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;
import com.beltazo.tourvids.self.activity.UserMediaActivity;
import com.beltazo.tourvids.self.sysinfo.SysInfoManager;
import com.beltazo.tourvids.session.SessionManager;

/**
 * "More friends" tab: the users the server recommends (RecommendCache), with follow buttons.
 */
public class RecommendFragment extends Fragment implements RecommendUserListAdapter.FollowRequester, UserClickListener {
    RecommendUserListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        // The adapter starts from the list the cache holds at this moment; refresh() is called on
        // it after a successful fetch.
        adapter = new RecommendUserListAdapter(getActivity(), RecommendCache.getInstance().getUsers());
        adapter.setFollowRequester(this);
        adapter.setProfileListener(this);
        listView.setAdapter(adapter);
        RecommendCache.getInstance().fetchRecommend(new DataCallback() {
            @Override
            public void onResult(int status) {
                // Only status 1 counts as success; any other status leaves the list as it is, and
                // a null adapter means the view is already gone.
                if (status == 1 && adapter != null) {
                    adapter.refresh();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        return listView;
    }

    @Override
    public void onDestroyView() {
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void requestFollow(int[] uuid, boolean follow, ActionCallback callback) {
        // An anonymous session sends no request and never calls the callback, so the caller gets
        // no answer.
        if (!SessionManager.getInstance().isAnonymous()) {
            SysInfoManager.getInstance().requestNoticeAccess(uuid, follow, callback);
        }
    }

    @Override
    public void onUserClick(RecommendUser user) {
        Intent intent = new Intent(getActivity(), UserMediaActivity.class);
        intent.putExtra("OTHER_USER", user);
        startActivity(intent);
    }
}
