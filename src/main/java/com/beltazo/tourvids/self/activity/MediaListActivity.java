/*
 * Shows remote media in a pull-to-refresh staggered grid, as an abstract base whose subclasses
 * supply the data through initData. onCreate inflates the layout, then initLoadingBar binds the
 * back button, title and grid and attaches the refresh listener, and only then calls initData.
 * Results from detail screens opened with request code 100 add their deletion counts to a running
 * total. That total goes back to the caller with RESULT_OK when the user leaves by the back button
 * or back key. The network retry prompt is offered only while the list is empty.
 */
package com.beltazo.tourvids.self.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.StaggeredGridView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.beltazo.tourvids.NetRetryActivity;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.callback.ItemClickListener;
import com.beltazo.tourvids.map.adapter.VideoGridAdapter;

import java.util.ArrayList;

public abstract class MediaListActivity extends NetRetryActivity implements View.OnClickListener, ItemClickListener {

    protected TextView titleView;

    public ArrayList<RemoteMedia> mediaList;
    public PullToRefreshStaggeredGridView pullToRefreshGrid;
    public StaggeredGridView gridView;
    public VideoGridAdapter adapter;
    // number of media deleted in opened detail pages, reported back on exit
    private int deletedCount = 0;

    private ImageView backButton;

    /**
     * Runs from onCreate after initLoadingBar, so subclasses can rely on the title, grid and
     * refresh widget already being bound when they fill mediaList and the adapter.
     */
    protected abstract void initData();

    protected void onPostInit() {
    }

    protected void onDataRefresh() {
    }

    private void finishWithResult() {
        // A result is set only when at least one deletion was reported; with a zero count the
        // caller gets the default result and no extras.
        if (deletedCount != 0) {
            Intent intent = new Intent();
            intent.putExtra("MEDIA_DELETE", deletedCount);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            // Counts from several detail screens add up, so reports of 1 and then 2 give
            // MEDIA_DELETE 3 on exit; a result without the extra adds 0.
            case 100:
                if (resultCode == RESULT_OK && intent != null) {
                    deletedCount += intent.getIntExtra("MEDIA_DELETE", 0);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_media_list_back:
                finishWithResult();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(RemoteMedia media, int position, Bitmap snapshot) {
    }

    @Override
    public void onNetworkRetry() {
        super.onNetworkRetry();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_list);
        initLoadingBar();
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Clears both listeners the adapter holds so it keeps no path back to this activity once
        // it is destroyed.
        if (adapter != null) {
            adapter.setUserClickListener(null);
            adapter.setItemClickListener((ItemClickListener) null);
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The grid is redrawn on return only when the shared changed-media collection has entries.
        if (GlobalBean.changedMedias.size() != 0) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void initLoadingBar() {
        super.initLoadingBar();


        backButton = (ImageView) findViewById(R.id.activity_media_list_back);
        titleView = (TextView) findViewById(R.id.activity_media_list_title);
        pullToRefreshGrid = (PullToRefreshStaggeredGridView) findViewById(R.id.activity_media_list_grid);
        // The inner grid is what the adapter and retry view work with, while the wrapper handles
        // the pull gesture.
        gridView = pullToRefreshGrid.getRefreshableView();

        pullToRefreshGrid.setOnRefreshListener(new MediaListRefreshListener(this));

        backButton.setOnClickListener(this);
    }

    @Override
    public void checkNetworkRetry() {
        // Defers to the base retry check only when nothing has loaded, whether the list is null or
        // empty, so an already filled grid is never covered.
        if (mediaList == null || mediaList.size() == 0) {
            super.checkNetworkRetry();
        }
    }

    @Override
    protected ViewGroup getRetryContainer() {
        // The retry view goes into the grid's parent so it sits where the grid is shown.
        return (ViewGroup) gridView.getParent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key records the deletion result and finishes, and the event is still passed on
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }

        return super.onKeyDown(keyCode, event);
    }
}
