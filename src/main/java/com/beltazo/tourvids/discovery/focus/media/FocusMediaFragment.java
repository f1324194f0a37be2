/*
 * Shows a pull-to-refresh staggered grid of remote media for the one recommendation tag passed in
 * the fragment arguments. onCreateView reads the tag and media type, then initViews fills the list
 * from the manager's cache for that tag. It goes to the network only when that cache is empty and
 * the global network flag is set; without network it shows an offline view whose retry calls
 * onNetworkRetry. requestMedia picks the page from the tag's stored filter state and hands the
 * response to a MediaLoadCallback holding this fragment. Tapping an item opens
 * MediaScanCardActivity positioned on that item.
 */
package com.beltazo.tourvids.discovery.focus.media;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.StaggeredGridView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.callback.CommentsLoadListener;
import com.beltazo.tourvids.callback.ItemClickListener;
import com.beltazo.tourvids.discovery.adapter.RemoteMediaAdapter;
import com.beltazo.tourvids.discovery.recommend.RecommendTag;
import com.beltazo.tourvids.map.activity.MediaScanCardActivity;
import com.beltazo.tourvids.map.data.MediaFilter;
import com.beltazo.tourvids.map.data.MediaInfoManager;
import com.beltazo.tourvids.thirdparty.api.RequestUrls;
import com.beltazo.tourvids.util.NetUnavailableView;

import java.util.ArrayList;

public class FocusMediaFragment extends Fragment implements View.OnClickListener,
        ItemClickListener, CommentsLoadListener {

    private RecommendTag tag;

    private MediaInfoManager mediaManager = MediaInfoManager.getInstance();

    PullToRefreshStaggeredGridView refreshLayout;

    private StaggeredGridView gridView;

    ProgressBar loadingBar;

    /**
     * This list instance is handed to the adapter, so later loads must change it in place rather
     * than replace it, or the grid keeps showing the old list.
     */
    ArrayList<RemoteMedia> mediaList = new ArrayList<>(0);
    private int mediaType;
    RemoteMediaAdapter adapter;

    /**
     * Builds the tag's video URL for the page held in the manager's filter and lets
     * MediaLoadCallback, given this fragment and the page, apply the result.
     */
    void requestMedia() {
        MediaFilter filter = mediaManager.getMediaFilter(tag.getId());
        // Falls back to page 1 when no filter has been stored yet for this tag, as on the first
        // load.
        int page = 1;
        if(filter != null) {
            page = filter.getState();
        }
        MediaInfoManager.getInstance().loadMedia(
                RequestUrls.buildTagVideosUrl(tag.getId(), page),
                new MediaLoadCallback(this, page));
    }

    private void initViews(View view) {
        loadingBar = (ProgressBar) view.findViewById(R.id.fragment_focus_media_loading);
        refreshLayout = (PullToRefreshStaggeredGridView) view.findViewById(R.id.fragment_focus_media_new);
        gridView = refreshLayout.getRefreshableView();
        refreshLayout.setOnRefreshListener(new MediaRefreshListener(this));
        ArrayList<RemoteMedia> cachedMediaList = mediaManager.getCachedMedia(tag.getId());
        // Copies cached items into the existing list instead of swapping it, keeping the same
        // instance the adapter will bind to.
        if(cachedMediaList != null && cachedMediaList.size() > 0) {
            mediaList.clear();
            mediaList.addAll(cachedMediaList);
        }
        adapter = new RemoteMediaAdapter(getActivity(), mediaList);
        adapter.setItemClickListener(this);
        gridView.setAdapter(adapter);

        // The offline view goes into the loading bar's parent and gets this fragment as its
        // listener, which leads to onNetworkRetry.
        if(!GlobalBean.networkAvailable) {
            NetUnavailableView.show((ViewGroup) loadingBar.getParent(), this);
        } else if(tag != null && mediaList.size() == 0) {
            loadingBar.setVisibility(View.VISIBLE);
            requestMedia();
        }
    }

    /**
     * Sends the whole tag context so the card screen can resolve the same list by tag id and open
     * at the tapped position, with the result returned to the hosting activity.
     */
    @Override
    public void onItemClick(RemoteMedia m, int position, Bitmap thumb) {
        Intent i = new Intent(getActivity(), MediaScanCardActivity.class);
        i.putExtra("PAGE_POSITION", position);
        i.putExtra("MEDIA_THUMB", thumb);
        i.putExtra("MEDIA_LIST_ID", tag.getId());
        i.putExtra("MEDIA_TYPE", mediaType);
        i.putExtra("MEDIA_SOURCE", 2);
        getActivity().startActivityForResult(i,
                2504);
    }

    @Override
    public void onNetworkRetry() {
        loadingBar.setVisibility(View.VISIBLE);
        requestMedia();
    }

    /***************************************************************************
     * OnClickListener
     **************************************************************************/

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /***************************************************************************
     * Life cycle
     **************************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_focus_media, container,
                false);

        // Both arguments must be read before initViews, which uses tag and, through item clicks,
        // mediaType; a missing MEDIA_TYPE reads as 0.
        tag = (RecommendTag) getArguments().getSerializable("TAG");

        mediaType = getArguments().getInt("MEDIA_TYPE");

        initViews(view);

        return view;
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
