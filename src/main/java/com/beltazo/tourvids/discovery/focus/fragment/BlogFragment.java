package com.beltazo.tourvids.discovery.focus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.beltazo.tourvids.discovery.adapter.RecommendUserListAdapter;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;

import java.util.ArrayList;

/**
 * "More friends" tab: friends found through the user's Weibo ("blog") friends.
 * The backend names no request for them, so the list holds no one.
 */
public class BlogFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new RecommendUserListAdapter(getActivity(), new ArrayList<RecommendUser>()));
        return listView;
    }
}
