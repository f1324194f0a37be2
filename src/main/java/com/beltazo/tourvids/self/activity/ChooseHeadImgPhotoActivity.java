/*
 * Shows the images of one album in a three-column grid and lets the user pick one. The album name
 * and mode come from the intent extras written by ChooseHeadImgBucketActivity; loadItems finds
 * that album in MediaLibrary's map, removes videos and installs a new MediaGridAdapter. A tap
 * reaches onItemClick, which turns the tapped item into its index in the full bucketItems list and
 * passes it to onMediaClick; in mode 6003 a non-video item goes on to onImageSelected. When a
 * request 2001 comes back with RESULT_OK, returnResult forwards the two clip paths to the caller,
 * clears ThumbnailCache and finishes.
 */
package com.beltazo.tourvids.self.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.self.adapter.MediaGridAdapter;
import com.beltazo.tourvids.util.ActivityStack;
import com.beltazo.tourvids.util.ThumbnailCache;
import com.beltazo.tourvids.util.MediaLibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择头像照片页面
 */
public class ChooseHeadImgPhotoActivity extends Activity implements View.OnClickListener, MediaGridAdapter.MediaItemClickListener {

    private MediaGridAdapter adapter;

    private String bucketName = null;

    // 0: undefined, 6003: single photo selection
    private int mode = 0;

    private volatile HashMap<String, List<MediaItemBean>> mediaMap = null;

    /**
     * The full album list, videos included; positions handled by onMediaClick index this list.
     */
    private volatile List<MediaItemBean> bucketItems = null;

    /**
     * The video-free subset of bucketItems that backs the grid, so grid positions can differ from
     * bucketItems positions.
     */
    private volatile List<MediaItemBean> imageItems = null;
    private RecyclerView recyclerView;

    private ImageView backButton;

    /**
     * 初始化Views
     */
    private void initViews(){
        backButton = findViewById(R.id.activityChooseHeadImgPhoto_back);
        recyclerView = findViewById(R.id.activityChooseHeadImg_recycleView_container);
    }

    /**
     * 点击打开照片
     */
    private void onMediaClick(View view, int position) {

        // indexOf returns -1 for an item missing from bucketItems, and that case ends here.
        if (position < 0) {
            return;
        }

        MediaItemBean item = null;

        switch (mode) {
            case 6003:
                // Bounds check before get, since the list can be null or shorter than the index.
                if (bucketItems != null && position < bucketItems.size()) {
                    item = bucketItems.get(position);
                }
                if (item != null && !item.isVideo()) {
                    this.onImageSelected(item.getPath());
                }
                break;
        }
    }


    /**
     * 单照片选择
     */
    private void onImageSelected(String filePath) {
    }
    private void returnResult(String clipImagePath, String clipImageOnlyPath){
        // The caller receives the clip path as BlueScreenBG, ISVideo fixed to false, and the
        // second path as ClipImageOnlyPath.
        Intent data = new Intent();
        data.putExtra("BlueScreenBG", clipImagePath);
        data.putExtra("ISVideo", false);
        data.putExtra("ClipImageOnlyPath", clipImageOnlyPath);
        setResult(Activity.RESULT_OK, data);
        ThumbnailCache.getInstance().clearCache();
        finish();
    }

    /**
     * 设置RecycleView
     */
    private void setupRecyclerView(){

        backButton.setOnClickListener(this);
        //创建并设置Adapter
        adapter = new MediaGridAdapter(this, null);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        //创建并设置LayoutManager
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        //设置item的点击监听
        adapter.setItemClickListener(this);
        recyclerView.setOnScrollListener(new PhotoScrollListener(this));
        ThumbnailCache.getInstance().clearCache();
        loadItems();

    }
    /**
     * 释放资源
     */
    private void releaseState() {

    }

    /**
     * 加载数据
     */
    private void loadItems() {
        mediaMap = MediaLibrary.getMediaMap();
        // With no map or an empty one, the placeholder adapter stays in place.
        if (mediaMap == null || mediaMap.size() == 0) {
            return;
        }
        bucketItems = null;
        bucketItems = mediaMap.get(bucketName);
        if (bucketItems == null || bucketItems.size() <= 0) {
            handleEmptyBucket();
            return;
        }else{
            imageItems = null;
            // Because the grid shows only images, onItemClick finds an item's index with indexOf
            // on bucketItems instead of using the grid position.
            imageItems = filterImages(bucketItems);
            adapter = null;
            adapter = new MediaGridAdapter(this, imageItems);
            recyclerView.setAdapter(adapter);
            adapter.setItemClickListener(this);
        }
    }

    private void handleEmptyBucket() {
    }

    /**
     * 返回图片item列表
     * @param items 图片列表
     */
    public synchronized List<MediaItemBean> filterImages(List<MediaItemBean> items) {
        // Returns null for null or empty input, otherwise a new list keeping the original order;
        // for example [image, video, image] gives [image, image]. It is synchronized on the
        // activity instance.
        if (items == null || items.size() == 0) {
            return null;
        }
        List<MediaItemBean> imageItems = new ArrayList<MediaItemBean>();
        for (int i = 0; i < items.size(); i++) {
            MediaItemBean item = items.get(i);
            if (!item.isVideo()) {
                imageItems.add(item);
            }
        }
        return imageItems;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 2001 with RESULT_OK is handled; the ClipImagePath and ClipImageOnlyPath
        // extras are passed on unchanged.
        if(requestCode == 2001){
            if(resultCode == RESULT_OK){
                returnResult(data.getStringExtra("ClipImagePath"), data.getStringExtra("ClipImageOnlyPath"));
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_head_img_photo);
        bucketName = getIntent().getStringExtra("SINGLE_MODE_ALBUM");
        // The keys must match the bucket activity's extras; mode defaults to 0 when absent, and
        // then onMediaClick selects nothing.
        mode = getIntent().getIntExtra("PhotoGalleryMode", 0);
        initViews();
        setupRecyclerView();
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().finishAll();
        recyclerView.setAdapter(null);
        recyclerView = null;
        adapter = null;
        releaseState();
        mediaMap = null;
        bucketItems = null;
        imageItems = null;
        ThumbnailCache.getInstance().clearCache();
        super.onDestroy();
    }

    @Override
    public void onItemClick(View v) {
        // Relies on the adapter storing each MediaItemBean as its view's tag; a view without a tag
        // is ignored.
        MediaItemBean item = (MediaItemBean) v.getTag();
        if (item != null) {
            onMediaClick(v, bucketItems.indexOf(item));
        }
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
