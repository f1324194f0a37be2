/*
 * Shows the focus tab, which holds either a list of suggested users to follow or a pull-to-refresh
 * grid of media, plus a no-data panel. onCreateView binds the views and then calls initData.
 * initData builds both adapters over the shared lists users, selectedUsers and medias, and starts
 * a load unless the network flag is off. Each load goes through MediaInfoManager with a
 * FocusListCallback, which fills those lists and picks the panel. Tapping the confirm view sends
 * the selected ids with a FocusFollowCallback, which updates the account and reloads.
 */
package com.beltazo.tourvids.discovery.focus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.StaggeredGridView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.callback.CommentsLoadListener;
import com.beltazo.tourvids.callback.ItemClickListener;
import com.beltazo.tourvids.callback.UserClickListener;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.discovery.activity.FriendsMoreActivity;
import com.beltazo.tourvids.discovery.adapter.RecommendUserListAdapter;
import com.beltazo.tourvids.discovery.adapter.RemoteMediaAdapter;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;
import com.beltazo.tourvids.map.activity.MediaScanCardActivity;
import com.beltazo.tourvids.map.data.MediaInfoManager;
import com.beltazo.tourvids.self.activity.UserMediaActivity;
import com.beltazo.tourvids.self.sysinfo.SysInfoManager;
import com.beltazo.tourvids.util.NetUnavailableView;

import java.util.ArrayList;

public class FocusFragment extends Fragment implements View.OnClickListener, ItemClickListener, CommentsLoadListener, UserClickListener, RecommendUserListAdapter.FollowListener {
    private FrameLayout focusMediaLayout;
    private LinearLayout focusUserDetail;
    private LinearLayout focusSure;
    private TextView focusNum;
    private ListView focusList;
    /**
     * Package-private so FocusListCallback and FocusFollowCallback can reach these views, adapters
     * and lists directly.
     */
    RecommendUserListAdapter userAdapter;
    PullToRefreshStaggeredGridView focusMediaList;
    private StaggeredGridView mediaGrid;
    RemoteMediaAdapter mediaAdapter;
    ProgressBar loadingBar;
    private LinearLayout noDataLayout;
    private TextView tipText;
    private TextView moreText;
    /**
     * Backs userAdapter. FocusListCallback replaces its contents with each user result.
     */
    ArrayList<RecommendUser> users = new ArrayList<>();
    /**
     * Users to follow when confirming. FocusListCallback adds every loaded user, so all start out
     * selected.
     */
    ArrayList<RecommendUser> selectedUsers = new ArrayList<>();
    /**
     * Backs mediaAdapter. Each media result is appended, so pages build up in order.
     */
    ArrayList<RemoteMedia> medias = new ArrayList<>();

    private void initViews(View view) {
        this.focusMediaLayout = (FrameLayout) view.findViewById(R.id.fragmentDiscovery_focus_media_layout);
        this.focusUserDetail = (LinearLayout) view.findViewById(R.id.fragmentDiscovery_focus_usr_detail);
        this.focusNum = (TextView) view.findViewById(R.id.fragmentDiscovery_focus_num);
        this.focusSure = (LinearLayout) view.findViewById(R.id.fragmentDiscovery_focus_sure);
        this.focusList = (ListView) view.findViewById(R.id.fragmentDiscovery_focus_list);
        this.noDataLayout = (LinearLayout) view.findViewById(R.id.fragmentDiscovery_no_detail);
        this.tipText = (TextView) view.findViewById(R.id.fragmentDiscovery_tip);
        this.moreText = (TextView) view.findViewById(R.id.fragmentDiscovery_focus_more);
        this.loadingBar = (ProgressBar) view.findViewById(R.id.fragmentDiscovery_focus_loading);
        this.focusMediaList = (PullToRefreshStaggeredGridView) view.findViewById(R.id.fragmentDiscovery_focus_media_list);
        // The adapter attaches to this inner grid, not to the pull-to-refresh wrapper.
        this.mediaGrid = this.focusMediaList.getRefreshableView();
        this.focusMediaList.setOnRefreshListener(new FocusRefreshListener(this));
        // Both panels stay hidden until the first load result chooses which one to show.
        this.focusMediaLayout.setVisibility(View.INVISIBLE);
        this.focusUserDetail.setVisibility(View.INVISIBLE);
        this.moreText.setOnClickListener(this);
        this.focusSure.setOnClickListener(this);
    }

    /**
     * Wraps the refreshing flag in a callback so it knows whether to end the pull-to-refresh
     * animation. The second argument goes to loadMedia unchanged: callers pass 0 on first load,
     * retry and return from the friends screen, and 1 after following.
     */
    final void loadData(boolean refreshing, int i) {
        MediaInfoManager.getInstance().loadMedia(new FocusListCallback(this, refreshing), i);
    }

    private void initData() {
        // The adapters are attached before the network check, so the list and grid have adapters
        // even when offline.
        setupUserAdapter();
        setupMediaAdapter();
        if (!GlobalBean.networkAvailable) {
            // The retry view goes into the loading bar's parent. This fragment is passed as the
            // listener, so a retry reaches onNetworkRetry.
            NetUnavailableView.show((ViewGroup) this.loadingBar.getParent(), this);
            return;
        }
        this.loadingBar.setVisibility(View.VISIBLE);
        loadData(false, 0);
    }

    private void setupMediaAdapter() {
        this.mediaAdapter = new RemoteMediaAdapter(getActivity(), this.medias);
        this.mediaAdapter.setItemClickListener(this);
        this.mediaAdapter.setUserClickListener(this);
        this.mediaGrid.setAdapter(this.mediaAdapter);
    }

    private void setupUserAdapter() {
        this.userAdapter = new RecommendUserListAdapter(getActivity(), this.users);
        this.userAdapter.setFollowListener(this);
        this.userAdapter.setProfileListener(this);
        this.focusList.setAdapter(this.userAdapter);
    }

    /**
     * Copies the selected users' ids in list order, so users with ids 4 and 9 give [4, 9]. It
     * sends them with true and shows the loading bar. With no selection it shows the no-person tip
     * instead.
     */
    private void followSelected() {
        if (this.selectedUsers.size() > 0) {
            this.loadingBar.setVisibility(View.VISIBLE);
            int[] ids = new int[this.selectedUsers.size()];
            for (int i = 0; i < this.selectedUsers.size(); i++) {
                ids[i] = this.selectedUsers.get(i).getId();
            }
            SysInfoManager.getInstance().requestNoticeAccess(ids, true, new FocusFollowCallback(this, ids));
            return;
        }
        showNoFocusPerson();
    }

    private void showNoFocusPerson() {
        this.focusUserDetail.setVisibility(View.GONE);
        this.noDataLayout.setVisibility(View.VISIBLE);
        this.tipText.setText(R.string.no_focus_person_tip2);
        this.moreText.setText(R.string.add_focus);
    }

    /**
     * Differs from showNoFocusPerson only in the tip text. Both hide the user panel with GONE and
     * show the no-data layout.
     */
    final void showNoFocusMedia() {
        this.focusUserDetail.setVisibility(View.GONE);
        this.noDataLayout.setVisibility(View.VISIBLE);
        this.tipText.setText(R.string.no_focus_media_tip);
        this.moreText.setText(R.string.add_focus);
    }

    /**
     * The two panels are toggled with INVISIBLE, so the hidden one keeps its layout space.
     */
    final void showUserDetail() {
        this.focusMediaLayout.setVisibility(View.INVISIBLE);
        this.focusUserDetail.setVisibility(View.VISIBLE);
    }

    final void showMediaDetail() {
        this.focusMediaLayout.setVisibility(View.VISIBLE);
        this.focusUserDetail.setVisibility(View.INVISIBLE);
    }

    private void openFriendsMore() {
        // Request code 1 is the one onActivityResult reacts to.
        startActivityForResult(new Intent(getActivity(), FriendsMoreActivity.class), 1);
    }

    /**
     * Pads single digits to two characters: 3 becomes "03", 12 stays "12", and 0 stays "0" with
     * the label disabled.
     */
    final void updateFocusNum() {
        int size = this.selectedUsers.size();
        String valueOf = String.valueOf(size);
        if (size > 0 && size < 10) {
            valueOf = "0" + valueOf;
        }
        this.focusNum.setText(valueOf);
        this.focusNum.setEnabled(size > 0);
    }

    public void refresh() {
    }

    @Override
    public void onItemClick(RemoteMedia remoteMedia, int i, Bitmap bitmap) {
        Intent intent = new Intent(getActivity(), MediaScanCardActivity.class);
        intent.putExtra("PAGE_POSITION", i);
        intent.putExtra("MEDIA_THUMB", bitmap);
        intent.putExtra("MEDIA_SOURCE", 3);
        // Started through the host activity, so the result for request 2504 goes to the activity's
        // onActivityResult, not this fragment's. Source 3 and the thumbnail go along with the
        // position.
        getActivity().startActivityForResult(intent, 2504);
    }

    @Override
    public void onUserClick(RecommendUser recommendUser) {
        Intent intent = new Intent(getActivity(), UserMediaActivity.class);
        intent.putExtra("OTHER_USER", recommendUser);
        startActivity(intent);
    }

    @Override
    public void onNetworkRetry() {
        this.loadingBar.setVisibility(View.VISIBLE);
        loadData(false, 0);
    }

    @Override
    public void onActivityResult(int i, int resultCode, Intent intent) {
        super.onActivityResult(i, resultCode, intent);
        switch (i) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    this.loadingBar.setVisibility(View.VISIBLE);
                    loadData(false, 0);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragmentDiscovery_focus_sure:
                followSelected();
                return;
            case R.id.fragmentDiscovery_focus_more:
                openFriendsMore();
                return;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_discovery_focus, viewGroup, false);
        // initViews must run before initData, which uses the list, grid and loading bar that it
        // binds.
        initViews(inflate);
        initData();
        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
