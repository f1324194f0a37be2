/*
 * Shows recommended media in the grid inherited from MediaListActivity and fetches further pages
 * through MediaInfoManager. initData shows the cached medias first and makes a request only when
 * that cache is null or empty. Each response reaches RecommendMediaCallback, which appends the
 * results to mediaList and advances the shared page number.
 */
package com.beltazo.tourvids.discovery.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.map.activity.MediaScanCardActivity;
import com.beltazo.tourvids.map.adapter.VideoGridAdapter;
import com.beltazo.tourvids.map.data.MediaInfoManager;
import com.beltazo.tourvids.self.activity.MediaListActivity;
import com.beltazo.tourvids.thirdparty.api.RequestUrls;

public class RecommendMediaActivity extends MediaListActivity {
    private MediaInfoManager repository;
    /**
     * Static, so it is shared by every instance and kept across reopenings of this screen. The
     * callback increments it after each non-empty page, so the next request asks for the following
     * page.
     */
    static int page = 1;

    public RecommendMediaActivity() {
        repository = MediaInfoManager.getInstance();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            titleView.setText(intent.getStringExtra("RECOMMEND_TITLE "));
        }

        mediaList = repository.getCachedMedias();
        adapter = new VideoGridAdapter(this, mediaList);
        adapter.setItemClickListener(this);
        adapter.setMode(6);
        gridView.setAdapter(adapter);

        // Only an empty cache triggers a load here. If a cache exists, it is shown as is and no
        // request is made.
        if (mediaList == null || mediaList.size() == 0) {
            loadingBar.setVisibility(View.VISIBLE);
            onPostInit();
        }
    }

    @Override
    protected void initLoadingBar() {
        super.initLoadingBar();
        // Pulling is allowed only from the bottom, which matches appending later pages to the end.
        pullToRefreshGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    @Override
    protected void onPostInit() {
        // Requests whichever page the static counter currently holds.
        repository.requestMedias(RequestUrls.buildNumpUrl(page), new RecommendMediaCallback(this));
    }

    @Override
    public void onNetworkRetry() {
        // A retry repeats the same page request, because the counter only moves after a successful
        // non-empty page.
        loadingBar.setVisibility(View.VISIBLE);
        onPostInit();
    }
    
    @Override
    public void onItemClick(RemoteMedia media, int position, Bitmap icon) {
        // Only the clicked position and a fixed source code are passed on, so the media and icon
        // arguments are not used here.
        Intent intent = new Intent(this, MediaScanCardActivity.class);
        intent.putExtra("PAGE_POSITION", position);
        intent.putExtra("MEDIA_SOURCE", 8);
        startActivity(intent);
    }
}
