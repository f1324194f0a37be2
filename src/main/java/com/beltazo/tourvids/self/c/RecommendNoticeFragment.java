/*
 * System-notice tab of the notices screen (tab index 3), backed by the notice list held in
 * SysInfoManager. setupAdapter hands that list to a SysNoticeAdapter with this fragment as item,
 * user and notice listener, requestData asks the manager for more, and onNotices appends the
 * returned page. Tapping a notice opens its web page. decrementUnread lowers the unread
 * system-message count and asks NoticesActivity to refresh its flags once the count is zero.
 */
package com.beltazo.tourvids.self.c;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltazo.tourvids.discovery.activity.WebNormalActivity;
import com.beltazo.tourvids.discovery.recommend.RecommendItem;
import com.beltazo.tourvids.self.activity.NoticesActivity;
import com.beltazo.tourvids.self.adapter.SysNoticeAdapter;
import com.beltazo.tourvids.self.callback.NoticeCallback;
import com.beltazo.tourvids.self.sysinfo.NoticeItem;
import com.beltazo.tourvids.self.sysinfo.SysInfoManager;
import com.beltazo.tourvids.session.SessionManager;

import java.util.ArrayList;

public class RecommendNoticeFragment extends BaseSysInfoFragment implements SysNoticeAdapter.NoticeClickListener, NoticeCallback{

    private SysNoticeAdapter adapter;
    private ArrayList<NoticeItem> items;

    @Override
    protected void loadIfNeeded() {
        // Loads only while tab 3 is selected, and only the first time, because setupAdapter leaves
        // adapter non-null.
        if(itemIndex == 3 && adapter == null) {
            super.loadIfNeeded();
        }
    }

    @Override
    public void requestData(){
        // The spinner shows only when nothing is listed yet; paging relies on the pull indicator.
        if(items == null || items.size() == 0){
            loadingBar.setVisibility(View.VISIBLE);
        }
        SysInfoManager.getInstance().requestNotices(this);
    }

    @Override
    public void clearData(){
        SysInfoManager.getInstance().clearNotices();
    }

    @Override
    protected int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    protected void setupAdapter() {
        items = SysInfoManager.getInstance().getNotices();
        adapter = new SysNoticeAdapter(getActivity(), items);
        adapter.setListener(this);
        adapter.setDiscoverListener(this);
        adapter.setNoticeListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onNotices(int index, ArrayList<NoticeItem> data){
        onDataLoaded(index, data);
        // Only index 1 appends data; other indexes show the loading view again if the list is
        // still empty.
        if(index == 1) {
            if (data != null && data.size() > 0) {
                items.addAll(data);
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // For example, reaching 29 notices switches the list to pull-from-end paging.
                updatePullMode(items.size());
            }
        } else if(items == null || items.size() == 0) {
            showLoadingIfNeeded();
        }
    }

    @Override
    public void onNoticeClick(RecommendItem item) {
        // The notice's HTML URL is passed in the WEB_URL extra for WebNormalActivity to load.
        Intent actIntent = new Intent(getActivity(), WebNormalActivity.class);
        actIntent.putExtra("WEB_URL", item.getHtmlUrl());
        startActivity(actIntent);
    }

    @Override
    public synchronized void decrementUnread(){
        SessionManager.UserStats stats = SessionManager.getInstance().getUserStats();
        int curCount = stats.getUnreadSysmsg();
        // Never goes below zero; a count already at zero still triggers the flag refresh and
        // onAllRead.
        if(curCount > 0){
            curCount--;
            stats.setUnreadSysmsg(curCount);
        }
        if(curCount == 0){
            ((NoticesActivity)getActivity()).refreshUnreadFlags();
            onAllRead();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // All three listeners are cleared, so the adapter stops calling back into this fragment
        // after it is destroyed.
        if(adapter != null){
            adapter.setListener(null);
            adapter.setDiscoverListener(null);
            adapter.setNoticeListener(null);
            adapter = null;
        }
        super.onDestroy();
    }
}
