/*
 * Friends tab of the notices screen (tab index 2), backed by the friend list held in
 * SysInfoManager. setupAdapter hands that list to a FriendsAdapter, requestData asks the manager
 * for more, and onFriends appends the returned page and refreshes the adapter. decrementUnread
 * lowers the unread-concern count and asks NoticesActivity to refresh its flags once the count is
 * zero. Returning from a user's media screen reloads the adapter's followed ids.
 */
package com.beltazo.tourvids.self.c;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltazo.tourvids.self.activity.NoticesActivity;
import com.beltazo.tourvids.self.adapter.FriendsAdapter;
import com.beltazo.tourvids.self.callback.FriendCallback;
import com.beltazo.tourvids.self.sysinfo.FriendItem;
import com.beltazo.tourvids.self.sysinfo.SysInfoManager;
import com.beltazo.tourvids.session.SessionManager;

import java.util.ArrayList;

public class LikesFragment extends BaseSysInfoFragment implements FriendCallback{

    private FriendsAdapter adapter;
    private ArrayList<FriendItem> items;

    @Override
    protected void loadIfNeeded() {
        // Loads only while this tab is selected, and only once, because setupAdapter leaves
        // adapter non-null.
        if(itemIndex == 2 && adapter == null) {
            super.loadIfNeeded();
        }
    }

    @Override
    public void requestData(){
        // The spinner appears only for the first load; later pages use the pull indicator.
        if(items == null || items.size() == 0){
            loadingBar.setVisibility(View.VISIBLE);
        }
        SysInfoManager.getInstance().requestFriends(this);
    }

    @Override
    public void clearData(){
        SysInfoManager.getInstance().clearFriends();
    }

    @Override
    protected int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    protected void setupAdapter() {
        items = SysInfoManager.getInstance().getFriends();
        adapter = new FriendsAdapter(getActivity(), items);
        adapter.setListener(this);
        adapter.setDiscoverListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onFriends(int index, ArrayList<FriendItem> data){
        onDataLoaded(index, data);
        // Only index 1 appends data; for any other index the loading view is shown again if the
        // list is still empty.
        if(index == 1) {
            if (data != null && data.size() > 0) {
                items.addAll(data);
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // For example, once appending brings the list to 30 items, pulling from the end is
                // enabled.
                updatePullMode(items.size());
            }
        } else if(items == null || items.size() == 0) {
            showLoadingIfNeeded();
        }
    }

    @Override
    public synchronized void decrementUnread(){
        SessionManager.UserStats stats = SessionManager.getInstance().getUserStats();
        int curCount = stats.getUnreadConcern();
        // The count never goes below zero. If it is already zero, the flags are still refreshed
        // and onAllRead still runs.
        if(curCount > 0){
            curCount--;
            stats.setUnreadConcern(curCount);
        }
        if(curCount == 0){
            ((NoticesActivity)getActivity()).refreshUnreadFlags();
            onAllRead();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // 2506 is the request code that onUserClick uses for the user media screen, so
            // followed ids are reloaded after returning from it.
            case 2506: {
                adapter.refreshFollowedIds();
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Clearing the listeners drops the adapter's references to this fragment once it is
        // destroyed.
        if(adapter != null){
            adapter.setListener(null);
            adapter.setDiscoverListener(null);
            adapter = null;
        }
        super.onDestroy();
    }
}
