/*
 * Shows a grid of media for a RecommendTag passed as the "TAG" extra, using the list screen from
 * MediaListActivity. Each tag has a MediaFilter kept in the shared MediaInfoManager. onPostInit
 * loads the tag's videos using that filter's state, while onDataRefresh always loads with 1. Grid
 * item clicks open MediaScanCardActivity and user clicks open UserMediaActivity. A new intent with
 * a different tag swaps the filter and shows its cached media. onDestroy clears the list and the
 * manager's filters.
 */
package com.beltazo.tourvids.map.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.callback.UserClickListener;
import com.beltazo.tourvids.discovery.recommend.RecommendTag;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;
import com.beltazo.tourvids.map.adapter.VideoGridAdapter;
import com.beltazo.tourvids.map.data.MediaFilter;
import com.beltazo.tourvids.map.data.MediaInfoManager;
import com.beltazo.tourvids.self.activity.MediaListActivity;
import com.beltazo.tourvids.self.activity.UserMediaActivity;
import com.beltazo.tourvids.thirdparty.api.RequestUrls;

import java.util.ArrayList;

public class TagMediaActivity extends MediaListActivity implements UserClickListener {
    private RecommendTag tag;
    private MediaInfoManager mediaRepository;
    MediaFilter mediaList2;
    /**
     * Passed to the adapter as its mode; nothing shown here changes it from -1.
     */
    private int selectedPosition = -1;

    @Override
    public void onItemClick(RemoteMedia media, int index, Bitmap bmp) {
        Intent intent = new Intent(this, MediaScanCardActivity.class);
        intent.putExtra("PAGE_POSITION", index);
        intent.putExtra("MEDIA_THUMB", bmp);
        intent.putExtra("MEDIA_LIST_ID", tag.getId());
        intent.putExtra("MEDIA_SOURCE", 2);
        // Request code 100; source 2 and the tag id tell the card screen where the list came from.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onUserClick(RecommendUser user) {
        Intent intent = new Intent(this, UserMediaActivity.class);
        intent.putExtra("OTHER_USER", user);
        startActivity(intent);
    }

    @Override
    protected void onDataRefresh() {
        // A pull refresh always asks with 1, whatever the filter's current state.
        mediaRepository.loadMedia(RequestUrls.buildTagVideosUrl(tag.getId(), 1), new TagMediaListener(this));
    }

    @Override
    public void onNetworkRetry() {
        loadingBar.setVisibility(View.VISIBLE);
        onPostInit();
    }

    @Override
    protected void initLoadingBar() {
        super.initLoadingBar();
        // BOTH allows pulling from both the top and the bottom of the grid.
        pullToRefreshGrid.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            tag = (RecommendTag) intent.getSerializableExtra("TAG");
            if (tag != null) {
                titleView.setText(tag.getName());
            } else {
                // The return is needed because the lines below dereference tag.
                finish();
                return;
            }
        }

        mediaRepository = MediaInfoManager.getInstance();
        // An existing filter for this tag id is reused; otherwise a new one is added with state 1.
        mediaList2 = mediaRepository.getMediaFilter(tag.getId());
        if (mediaList2 == null) {
            mediaList2 = mediaRepository.addMediaFilter(tag.getId(), 1);
        }

        mediaList = new ArrayList<RemoteMedia>();
        loadingBar.setVisibility(View.VISIBLE);
        onPostInit();

        adapter = new VideoGridAdapter(this, mediaList);
        adapter.setItemClickListener(this);
        adapter.setUserClickListener(this);
        // This adapter setup runs after onPostInit has started the load.
        adapter.setMode(selectedPosition);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onPostInit() {
        mediaRepository.loadMedia(RequestUrls.buildTagVideosUrl(tag.getId(),
                mediaList2.getState()), new TagMediaLoadCallback(this));
    }

    @Override
    protected void onDestroy() {
        if (mediaRepository != null) {
            // The guard skips cleanup when initData finished early and the manager was never set.
            mediaList.clear();
            mediaRepository.clearMediaFilters();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            RecommendTag t = (RecommendTag) intent.getSerializableExtra("TAG");
            // The tag is swapped only when the id differs; re-sending the same tag leaves the
            // screen as it is.
            if (t != null && t.getId() != tag.getId()) {
                tag = t;
                titleView.setText(tag.getName());
                mediaList2 = mediaRepository.getMediaFilter(tag.getId());
                if (mediaList2 == null) {
                    mediaList2 = mediaRepository.addMediaFilter(tag.getId(), 1);
                }
                mediaList.clear();
                // A tag already visited shows its cached media at once, and the network load below
                // runs only when that cache is empty.
                mediaList.addAll(mediaList2.getMedias());
                adapter.notifyDataSetChanged();
                if (mediaList.size() == 0) {
                    loadingBar.setVisibility(View.VISIBLE);
                    onPostInit();
                }
                gridView.setSelectionToTop();
            }
        }
    }

    @Override
    protected void onStop() {
        // Adds nothing beyond the base class.
        super.onStop();
    }
}
