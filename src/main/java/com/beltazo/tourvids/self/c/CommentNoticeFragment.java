package com.beltazo.tourvids.self.c;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.map.activity.MediaScanCardActivity;
import com.beltazo.tourvids.self.activity.NoticesActivity;
import com.beltazo.tourvids.self.adapter.PraisesAdapter;
import com.beltazo.tourvids.self.callback.PraiseCallback;
import com.beltazo.tourvids.self.sysinfo.PraiseItem;
import com.beltazo.tourvids.self.sysinfo.SysInfoManager;
import com.beltazo.tourvids.session.SessionManager;

import java.util.ArrayList;

public class CommentNoticeFragment extends BaseSysInfoFragment implements PraiseCallback{


    private PraisesAdapter adapter;
    private ArrayList<PraiseItem> items;

    @Override
    protected void loadIfNeeded() {
        if(itemIndex == 1 && adapter == null) {
            super.loadIfNeeded();
        }
    }

    @Override
    public void requestData(){
        if(items == null || items.size() == 0){
            loadingBar.setVisibility(View.VISIBLE);
        }
        SysInfoManager.getInstance().requestPraises(this);
    }

    @Override
    public void clearData(){
        SysInfoManager.getInstance().clearPraises();
    }

    @Override
    protected int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    protected void setupAdapter() {
        items = SysInfoManager.getInstance().getPraises();
        adapter = new PraisesAdapter(getActivity(), items);
        adapter.setListener(this);
        adapter.setMediaListener(this);
        adapter.setDiscoverListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onPraises(int index, ArrayList<PraiseItem> data){
        onDataLoaded(index, data);
        if(index == 1) {
            if (data != null && data.size() > 0) {
                items.addAll(data);
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                updatePullMode(items.size());
            }
        } else if(items == null || items.size() == 0) {
            showLoadingIfNeeded();
        }
    }

    @Override
    public void onItemClick(RemoteMedia item, int index, Bitmap thumbnail) {
        if(item != null) {
            Intent scanIntent = new Intent(getActivity(), MediaScanCardActivity.class);
            scanIntent.putExtra("MEDIA_THUMB", thumbnail);
            scanIntent.putExtra("MEDIA_LIST_ID", item.getId());
            scanIntent.putExtra("MEDIA_TYPE", 3);
            scanIntent.putExtra("MEDIA_SOURCE", 5);
            startActivityForResult(scanIntent, 101);
        }
    }

    @Override
    public synchronized void decrementUnread(){
        SessionManager.UserStats stats = SessionManager.getInstance().getUserStats();
        int curCount = stats.getUnreadLike();
        if(curCount > 0){
            curCount--;
            stats.setUnreadLike(curCount);
        }
        if(curCount == 0) {
            ((NoticesActivity) getActivity()).refreshUnreadFlags();
            onAllRead();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 101: {
                if(data != null){
                    boolean changed = data.getBooleanExtra("COMMENT_NEW", false);
                    boolean remove = data.getBooleanExtra("COMMENT_PRAISE", false);
                    if(changed){
                        NoticesActivity activity = (NoticesActivity)getActivity();
                        BaseSysInfoFragment fragment = (BaseSysInfoFragment)activity.getFragments().get(0);
                        fragment.clearData();
                        fragment.requestData();
                    }
                    if(remove){
                        clearData();
                        requestData();
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if(adapter != null){
            adapter.setListener(null);
            adapter.setDiscoverListener(null);
            adapter.setMediaListener(null);
            adapter = null;
        }
        super.onDestroy();
    }
}
