package com.beltazo.tourvids.gallery;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.CameraMainActivity;
import com.beltazo.tourvids.gallery.adapter.GalleryAdapter;
import com.beltazo.tourvids.gallery.adapter.GalleryItemListener;
import com.beltazo.tourvids.gallery.loader.MediaLoader;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.Service.MediaScanBinder;
import com.beltazo.tourvids.Service.MediaScanListener;
import com.beltazo.tourvids.Service.MediaScanProviderUtil.MEDIA_TYPE;
import com.beltazo.tourvids.Service.MediaScanService;

import java.util.HashMap;
import java.util.List;

/**
 * - Shows the video items reported by the scan service
 * - When a video item is clicked, goes to activity to view the selected item
 */

public class BasePhotoGalleryActivity extends Activity implements ServiceConnection, View.OnClickListener, AbsListView.OnScrollListener,  GalleryItemListener, MediaScanListener {

    // Variables
    private ListView listView;
    private GalleryAdapter adapter;
    private List mediaItems = null;
    private TextView noVideoText;
    private MediaScanBinder scanBinder;
    private MediaLoader loader;
    private ImageView backButton;


    // Methods
    private void initViews() {

        backButton = (ImageView) findViewById(R.id.activityBasePhotoGallery_iv_back);
        listView = (ListView) findViewById(R.id.activityBasePhotoGallery_listView_container);
        noVideoText = (TextView) findViewById(R.id.activityBasePhotoGallery_no_video);
    }

    private void setupAdapter(MEDIA_TYPE type) {

        adapter = new GalleryAdapter(mediaItems, loader);

        // Assign adapter to the listView
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Add listener to the adapter after it has been assigned
        // This allows for this class (via the interface) to receive item clicks from the adapter
        adapter.setItemListener(this);

        // Add listener to the listView
        listView.setOnScrollListener(this);
    }

    private void setupListeners() {

        backButton.setOnClickListener(this);

        // Bind the scan service (bind just to retrieve IBinder return value)
        bindScanService();

        // Get instance of MediaLoader
        loader = MediaLoader.getInstance(this, false);
    }

    private void bindScanService() {
        MediaScanService.bind(this, this);
    }

    private void unbindScanService() {
        MediaScanService.unbind(this, scanBinder, this);
    }

    private void returnToCamera() {

        Intent cameraIntent = new Intent(BasePhotoGalleryActivity.this, CameraMainActivity.class);
        startActivity(cameraIntent);
        finish();
    }

    @Override
    public void onItemClick(int position, MediaItemBean mediaItem) {

        Intent intent = new Intent(BasePhotoGalleryActivity.this, SingleModeMediaGalleryActivity.class);

        // Add start position of the item (for view pager in next activity)
        intent.putExtra("VIDEO_START_POSITION", position);

        // Add the bean that was selected
        Bundle b = new Bundle();
        b.putSerializable("MEDIA_ITEM_BEAN", mediaItem);
        intent.putExtras(b);

        // Start the activity
        startActivity(intent);
    }

    @Override
    public void onMediaListLoaded(HashMap returnHashMap) {

        // Get the media items from the passed hash map

        mediaItems = null;
        if (null != returnHashMap && returnHashMap.size() > 0) {
            mediaItems = (List) returnHashMap.get("Vidgo");
        }

        // If no media items for this set
        if (mediaItems == null || 0 == mediaItems.size()) {
            noVideoText.setVisibility(View.VISIBLE);

            // No videos found, reset adapter
            if(null != adapter) {
                listView.setAdapter(null);
                adapter.release();
                adapter = null;
            }
        } else {
            setupAdapter(MEDIA_TYPE.ALL);
        }
    }

    @Override
    public void onMediaListRefreshed(HashMap returnHashMap) {
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.activityBasePhotoGallery_iv_back:
                returnToCamera();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_photo_gallery);

        initViews();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Release the media loader
        loader.release();

        // Unbind the scan service
        unbindScanService();

        mediaItems = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK){
            returnToCamera();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set the listener
        // - for the scan service after returning from the view gallery activity
        if(null != scanBinder) {
            scanBinder.setScanListener(this);
            scanBinder.startScan();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (adapter != null) {
            switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_IDLE:
                    adapter.setFlinging(false);
                    break;
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    adapter.setFlinging(false);
                    break;
                case OnScrollListener.SCROLL_STATE_FLING:
                    adapter.setFlinging(true);
                    break;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

        // Get the instance of the service from the returned IBinder
        scanBinder = (MediaScanBinder)service;

        // Set the listener (so that the scan service can notify this activity)
        scanBinder.setScanListener(this);

        // Call the packaged method that will start the scan service actions
        scanBinder.startScan();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

        // Remove/unset the listener
        scanBinder.setScanListener((MediaScanListener)null);
        scanBinder = null;
    }
}
