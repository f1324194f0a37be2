/*
 * Shows the photo albums of MediaLibrary's shared bucket map in a grid and opens
 * ChooseHeadImgPhotoActivity for the album the user taps. onCreate sets the gallery mode and binds
 * the views, then setup creates a BucketHandler, loads the map and posts message 1000 to the
 * handler; refreshAdapter rebuilds the grid adapter from mediaMap. A tap reads the album name from
 * the item's label text, so that label must hold the exact bucket key. Leaving through back or
 * onDestroy clears ThumbnailCache, and onDestroy also calls ActivityStack's finishAll.
 */
package com.beltazo.tourvids.self.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.self.adapter.AlbumAdapter;
import com.beltazo.tourvids.util.ActivityStack;
import com.beltazo.tourvids.util.MediaLibrary;
import com.beltazo.tourvids.util.ThumbnailCache;

import java.util.HashMap;
import java.util.List;

/**
 * 选择图片相册的activity
 */
public class ChooseHeadImgBucketActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ServiceConnection serviceConnection = null;

    private Handler handler = null;

    // 0: undefined, 6003: single photo selection
    private int galleryMode = 0;

    /**
     * Maps album name to its media items; it holds the reference returned by MediaLibrary and is
     * read by refreshAdapter and openAlbum.
     */
    private volatile HashMap<String, List<MediaItemBean>> mediaMap = null;

    private AlbumAdapter adapter = null;

    private ImageView backButton;
    private GridView gridView;

    /**
     * 初始化Views
     */
    private void initViews(){
        backButton = (ImageView)findViewById(R.id.activityChooseHeadImgBucket_back);
        gridView = (GridView)findViewById(R.id.activityChooseHeadImgBucket_gridView_container);

    }
    /**
     * 进入相册查看单个相册
     */
    private void openAlbum(String bucket) {

        // Null or empty names and albums with no items are ignored, so the photo screen never
        // opens for an empty album. The two extras are read back under the same keys in
        // ChooseHeadImgPhotoActivity.onCreate.
        if (bucket == null || bucket.length() == 0) {
            return;
        }

        if (mediaMap.get(bucket) == null || mediaMap.get(bucket).size() <= 0) {
            return;
        }

        Intent intent = new Intent(this, ChooseHeadImgPhotoActivity.class);
        intent.putExtra("PhotoGalleryMode", galleryMode);
        intent.putExtra("SINGLE_MODE_ALBUM", bucket);
        startActivityForResult(intent, 2000);
    }

    /**
     * 初始化
     */
    private void setup(){
        // The handler must exist before initData, which posts a message to it.
        this.handler = new BucketHandler(this);
        initData();
        backButton.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
    }

    private void initData(){
        mediaMap = MediaLibrary.getMediaMap();
        handler.sendEmptyMessage(1000);
    }
    /**
     * 释放数据
     */
    private void releaseResources(){

    }

    final void refreshAdapter() {
        // The old adapter is detached before a new AlbumAdapter is built over the current
        // mediaMap.
        gridView.setAdapter(null);
        adapter = null;
        adapter = new AlbumAdapter(this, mediaMap);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activityChooseHeadImgBucket_back:
                ThumbnailCache.getInstance().clearCache();
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_head_img_bucket);
        Intent intent = getIntent();
        // Any non-null launch intent selects mode 6003, so the finish branch below runs only when
        // there is no intent.
        if (intent != null) {
            galleryMode = 6003;
        }
        if (galleryMode == 0) {
            ThumbnailCache.getInstance().clearCache();
            finish();
        }
        initViews();
        setup();
    }

    @Override
    protected void onDestroy() {
        // References are dropped and the thumbnail cache cleared before the superclass call.
        ActivityStack.getInstance().finishAll();
        gridView = null;
        adapter = null;
        releaseResources();
        mediaMap = null;
        ThumbnailCache.getInstance().clearCache();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView tv = (TextView) view.findViewById(R.id.choose_photo_gallery_bucket_albumName);
        String bucket = tv.getText().toString();
        openAlbum(bucket);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
