/*
 * Shared base for the notice tabs, each shown as a pull-to-refresh list. onCreateView reads the
 * tab index from the arguments and binds the views, then loadIfNeeded builds the subclass adapter
 * and fetches data only when the list is empty. Subclasses supply the adapter, the item count, the
 * data request and the unread decrement. Pull-up and network retry both route to requestData.
 * onDataLoaded ends the refresh and hides the spinner, and updatePullMode enables loading more
 * once enough items are present.
 */
package com.beltazo.tourvids.self.c;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltazo.tourvids.BaseLoadingFragment;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.callback.ItemClickListener;
import com.beltazo.tourvids.callback.UserClickListener;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;
import com.beltazo.tourvids.self.activity.UserMediaActivity;
import com.beltazo.tourvids.self.callback.ItemCallback;
import com.beltazo.tourvids.self.callback.ResultCountCallback;
import com.beltazo.tourvids.self.sysinfo.SysInfoManager;
import com.beltazo.tourvids.util.NetUnavailableView;

import java.util.ArrayList;

public abstract class BaseSysInfoFragment extends BaseLoadingFragment implements ItemClickListener, UserClickListener, ResultCountCallback, ItemCallback {

    protected PullToRefreshListView listView;
    /**
     * The selected tab's position; subclasses compare it with their own index in loadIfNeeded, and
     * setItemIndex updates it.
     */
    protected int itemIndex = 0;
    protected LinearLayout commentLayout;
    protected EditText commentInput;
    protected TextView sendButton;

    protected abstract void setupAdapter();

    protected int getItemCount(){
        return 0;
    }

    @Override
    protected void initLoadingView(View view) {
        super.initLoadingView(view);
        listView = (PullToRefreshListView)view.findViewById(R.id.info_list);
        // Pulling stays off until updatePullMode sees enough items.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnRefreshListener(new PullRefreshListener(this));
        commentLayout = (LinearLayout)view.findViewById(R.id.info_list_layout);
        commentInput = (EditText)view.findViewById(R.id.info_list_comment);
        sendButton = (TextView)view.findViewById(R.id.info_list_send);
    }

    @Override
    protected ViewGroup getLoadingContainer() {
        // The loading and network-unavailable views attach to the list's parent, so listView must
        // already be bound by initLoadingView.
        return (ViewGroup)listView.getParent();
    }

    protected void onDataLoaded(int index, ArrayList data){
        listView.onRefreshComplete();
        loadingBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResult(int size, int type) {
        SysInfoManager.getInstance().requestItem(size, type, this);
        decrementUnread();
    }

    protected void onAllRead(){

    }

    @Override
    public void onItemClick(RemoteMedia item, int index, Bitmap thumbnail) {

    }

    @Override
    public void onUserClick(RecommendUser item) {
        if(item != null) {
            Intent intent = new Intent(getActivity(), UserMediaActivity.class);
            intent.putExtra("OTHER_USER", item);
            startActivityForResult(intent, 2506);
        }
    }

    @Override
    public void onResult(int size) {

    }

    public void updatePullMode(int dataSize){
        // Here the mode only moves from DISABLED to PULL_FROM_END: for example, 29 items enable
        // pulling up, while 28 leave it disabled.
        if(dataSize >= 29){
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
    }

    public abstract void decrementUnread();

    protected void loadIfNeeded(){
        setupAdapter();
        int count = getItemCount();
        // Nothing is requested when items already exist. With no items and no network, the retry
        // view gets this fragment, and onNetworkRetry then calls requestData.
        if(count == 0){
            if(!GlobalBean.networkAvailable) {
                NetUnavailableView.show(getLoadingContainer(), this);
            } else {
                requestData();
            }
        }
    }

    @Override
    public void onNetworkRetry() {
        requestData();
    }

    public void requestData(){

    }

    public void clearData(){

    }

    public void setItemIndex(int itemIndex) {
        // Switching tabs reruns loadIfNeeded; subclasses guard it so that only the matching tab
        // loads.
        this.itemIndex = itemIndex;
        loadIfNeeded();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sys_info, container, false);
        // The fragment must be created with an arguments bundle that holds SYS_ITEM_INDEX.
        itemIndex = getArguments().getInt("SYS_ITEM_INDEX");
        initLoadingView(view);
        loadIfNeeded();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
