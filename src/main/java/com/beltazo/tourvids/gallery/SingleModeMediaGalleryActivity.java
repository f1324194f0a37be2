/*
 * Shows the media list from a bound scan service one item at a time in a pager, and lets the user
 * play, edit, delete and share the current item to WeChat, QQ or Weibo. onCreate finds the views,
 * reads the launch extras and binds the service. onServiceConnected registers this activity as the
 * scan listener and starts a scan. Each scan callback stores the map and posts message 1 to
 * ProgressHandler, which runs refreshGallery on the UI thread to rebuild the adapter at
 * currentPosition. Edit and share screens report back through onActivityResult, and the
 * descriptions they return are kept per media id and copied into bean tags.
 */
package com.beltazo.tourvids.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.gallery.adapter.MediaPagerAdapter;
import com.beltazo.tourvids.gallery.adapter.MediaPagerListener;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.Service.MediaScanBinder;
import com.beltazo.tourvids.Service.MediaScanListener;
import com.beltazo.tourvids.Service.MediaScanService;
import com.beltazo.tourvids.util.PreDefineValues;
import com.beltazo.tourvids.util.ThumbnailCache;
import com.beltazo.tourvids.VideoProcessMainActivity;
import com.beltazo.tourvids.VideoShareActivity2;
import com.beltazo.tourvids.share.QQShareHelper;
import com.beltazo.tourvids.share.ShareManager;
import com.beltazo.tourvids.share.dialog.ShareDialog;
import com.beltazo.tourvids.share.dialog.ShareDialog.UpdateGalleryListener;
import com.beltazo.tourvids.share.interfaces.LoginType;
import com.beltazo.tourvids.thirdparty.ShareConfig;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class SingleModeMediaGalleryActivity extends Activity implements ServiceConnection, ViewPager.OnPageChangeListener,
        View.OnClickListener, MediaPagerListener, MediaScanListener, com.sina.weibo.sdk.api.share.IWeiboHandler.Response {

    private ViewPager viewPager;
    /**
     * Replaced by a new instance on every refreshGallery, and cleared directly when an edit or
     * share result produces a different item.
     */
    private MediaPagerAdapter pagerAdapter;
    private ImageView backImage;
    ImageView shareImage;
    /**
     * The item that the share and edit actions work on. It is set from the launch extra, from page
     * selection, from refreshGallery and from edit or share results.
     */
    MediaItemBean currentBean;
    LinearLayout shareLayout;
    LinearLayout editLayout;
    LinearLayout deleteLayout;
    /**
     * The list stored under the "Vidgo" key of the last scan map. removeCurrentItem and onDestroy
     * set it to null, so getCurrentMedia returns null until the next refresh. volatile makes a
     * write from one thread visible to the thread that reads it.
     */
    private volatile List mediaList;
    private volatile HashMap mediaMap;//所有的媒体列表
    /**
     * Lazily created by putShareDescription and holding only non-empty strings. The int media ids
     * are autoboxed to Integer, which is why get(bean.getId()) finds entries stored by put(id,
     * value). It is dropped entirely when the delete dialog's checkbox is toggled.
     */
    private volatile HashMap shareDescriptions;//分享描述，<媒体ID，描述信息>

    /**
     * Null until onServiceConnected and again after onServiceDisconnected, so callers that may run
     * before connection check it first.
     */
    private MediaScanBinder mediaScanBinder;
    private Handler uiHandler;
    private Tencent tencent;//腾讯服务
    private QQShareHelper qqShareHelper;
    private com.sina.weibo.sdk.api.share.IWeiboShareAPI weiboShareApi;
    /**
     * The SDK handles below are created on first use. wxApi and weiboShareApi are reset to null
     * when the client app is missing, so the next share attempt creates the handle again and
     * checks again.
     */
    private IWXAPI wxApi;

    /**
     * Starts at -1 but is overwritten in initView from the VIDEO_START_POSITION extra, which
     * defaults to 0. refreshGallery both scrolls to it and indexes mediaList with it, so it must
     * lie within the list.
     */
    private int currentPosition = -1;
    private String shareTitle;

    /**
     * 通知UI线程刷新媒体列表
     */
    public void requestRefresh() {
        // what = 1 is the only code ProgressHandler handles. Posting through the handler moves
        // refreshGallery onto the thread that created it, which is the UI thread in initView.
        Message msg = uiHandler.obtainMessage();
        msg.what = 1;
        uiHandler.sendMessage(msg);
    }

    /**
     * Type codes: 0 and 1 go to WeChat with the code itself passed on as the scene selector, 2
     * goes to QQ, and 4 goes to Weibo. Code 3 and every other value are ignored. For example, type
     * 1 calls shareToWeChatVideo(1).
     */
    public void shareByType(int type) {
        switch (type) {
            case 0:
            case 1:
                this.shareToWeChatVideo(type);
                break;
            case 2:
                this.shareToQQVideo();
                break;
            case 4:
                this.shareToWeiboVideo();
                break;

            default:
                break;
        }
    }

    /**
     * Uses the same codes as shareByType but routes to the image variants.
     */
    public void shareImageByType(int type) {
        switch (type) {
            case 0:
            case 1:
                this.shareToWeChatImage(type);
                break;
            case 2:
                this.shareToQQImage();
                break;
            case 4:
                this.shareToWeiboImage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The listener is registered before startScan so that the results of this scan are
        // delivered to this activity.
        mediaScanBinder = (MediaScanBinder) service;
        mediaScanBinder.setScanListener(this);
        mediaScanBinder.startScan();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Unregisters the listener so that no callback reaches the activity through a binder that
        // is no longer usable.
        mediaScanBinder.setScanListener((MediaScanListener) null);
        mediaScanBinder = null;
    }

    @Override
    public void onMediaListLoaded(HashMap mediaMap) {
        // Only stores the map and schedules the rebuild; refreshGallery reads mediaMap later on
        // the UI thread.
        this.mediaMap = mediaMap;
        requestRefresh();
    }

    @Override
    public void onMediaListRefreshed(HashMap mediaMap) {
        // A rescan result is handled exactly like the first load.
        onMediaListLoaded(mediaMap);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // getCurrentMedia reads viewPager.getCurrentItem(), so the bean is the page now showing.
        // currentPosition is updated even when the bean is null, so the next refresh returns to
        // this page.
        MediaItemBean bean = this.getCurrentMedia();
        this.currentPosition = position;
        if (bean == null) {
            return;
        }
        currentBean = bean;
        // Queued on the view's message queue. A video shows the edit button and disables sharing;
        // an image hides edit and enables sharing.
        this.editLayout.post(new Runnable() {
            @Override
            public void run() {
                if (currentBean.isVideo()) {
                    editLayout.setVisibility(View.VISIBLE);
                    shareImage.setEnabled(false);
                    shareLayout.setEnabled(false);
                } else {
                    editLayout.setVisibility(View.GONE);
                    shareImage.setEnabled(true);
                    shareLayout.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onResponse(com.sina.weibo.sdk.api.share.BaseResponse baseResponse) {
        // No Weibo response code is acted on; every value falls through to default.
        switch (baseResponse.errCode) {
            default:
                break;
        }
    }

    /**
     * 开启Media Scan Service 服务
     */
    private void bindMediaService() {
        MediaScanService.bind(this, this);
    }

    /**
     * 关闭Media Scan Service 服务
     */
    private void unbindMediaService() {
        MediaScanService.unbind(this, mediaScanBinder, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before bindViews looks up the view ids.
        this.setContentView(R.layout.activity_photo_gallery_single_mode);
        this.bindViews();
        this.initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo delivers its share result through a new intent. It is forwarded only after a Weibo
        // share has created the API object.
        if (weiboShareApi != null) {
            weiboShareApi.handleWeiboResponse(intent, this);
        }
    }

    /**
     * View数据初始化
     */
    private void bindViews() {
        this.viewPager = (ViewPager) this.findViewById(R.id.activitySingleModePhotoGallery_viewPager_container);
        this.shareLayout = (LinearLayout) findViewById(R.id.activitySingleModePhotoGallery_ll_share);
        this.editLayout = (LinearLayout) this.findViewById(R.id.activitySingleModePhotoGallery_ll_edit);
        this.deleteLayout = (LinearLayout) this.findViewById(R.id.activitySingleModePhotoGallery_ll_delete);
        this.backImage = (ImageView) this.findViewById(R.id.activitySingleModePhotoGallery_iv_back);
        this.shareImage = (ImageView) this.findViewById(R.id.activitySingleModePhotoGallery_imageview_share);
    }

    /**
     * UI初始化
     */
    private void initView() {
        // The handler must exist before binding, because connecting starts a scan whose callback
        // calls requestRefresh, and requestRefresh uses uiHandler.
        uiHandler = new ProgressHandler(this);
        bindMediaService();//服务绑定
        viewPager.addOnPageChangeListener(this);
        // Puts 50 px between pages, and keeps one page on each side of the current page built.
        viewPager.setPageMargin(50);
        viewPager.setOffscreenPageLimit(1);
        this.shareLayout.setOnClickListener(this);
        this.editLayout.setOnClickListener(this);
        this.deleteLayout.setOnClickListener(this);
        this.backImage.setOnClickListener(this);
        Intent item = this.getIntent();
        if (item != null) {
            // The launching intent must carry this extra, since currentBean is dereferenced on the
            // next lines.
            currentBean = (MediaItemBean) item.getSerializableExtra("MEDIA_ITEM_BEAN");
            currentPosition = getIntent().getIntExtra("VIDEO_START_POSITION", 0);
            // Sets the buttons for the launch item before any scan result arrives. Images hide
            // edit and enable sharing; videos disable sharing.
            if (!currentBean.isVideo()) {
                editLayout.setVisibility(View.GONE);
                shareLayout.setEnabled(true);
                shareImage.setEnabled(true);
            } else {
                shareLayout.setEnabled(false);
                shareImage.setEnabled(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the listener again when the activity comes back. Before the service connects,
        // onServiceConnected does this instead.
        if (mediaScanBinder != null) {
            mediaScanBinder.setScanListener(this);
        }
    }

    /**
     * 刷新UI界面
     */
    final void refreshGallery() {
        mediaList = null;
        // mediaMap has been set by onMediaListLoaded before the message that triggers this method
        // was posted.
        mediaList =(List) mediaMap.get("Vidgo");
        if (mediaList != null && mediaList.size() > 0) {
            // Detaches the old adapter first so the pager drops its pages before the new list is
            // attached.
            viewPager.setAdapter(null);
            pagerAdapter = null;
            pagerAdapter = new MediaPagerAdapter(getApplicationContext(), mediaList);
            pagerAdapter.setListener(this);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentPosition);
            // Indexes the list with currentPosition. For example, with 3 items a position of 3 is
            // out of range for get.
            currentBean = (MediaItemBean) mediaList.get(currentPosition);
            if (!currentBean.isVideo() && editLayout.getVisibility() == View.VISIBLE) {
                editLayout.setVisibility(View.GONE);
            }
            // Turns the controls back on, including those confirmDelete turned off while waiting
            // for the rescan.
            setLoading(true);
        } else {
            // A missing or empty list leaves this screen for the list screen.
            if (mediaList == null || mediaList.size() <= 0) {
                this.goBackToList();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the cached thumbnails and detaches the pager. The service is unbound last, after
        // the references are dropped.
        ThumbnailCache.getInstance().clearCache();
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        pagerAdapter = null;
        viewPager = null;
        mediaList = null;
        mediaMap = null;
        unbindMediaService();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5000 comes from editVideo and 5001 from the VideoShareActivity2 launch in
        // showShareDialog. The QQ SDK then sees every result, but only once a QQ share has created
        // the helper.
        switch (requestCode) {
            case 5000:
                this.handleEditResult(resultCode, data);
                break;
            case 5001:
                this.handleShareResult(resultCode, data);
                break;
            default:
                break;
        }
        if (qqShareHelper != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareHelper);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: share, edit, delete or back. Any other id does nothing.
        int resId = v.getId();
        switch (resId) {
            case R.id.activitySingleModePhotoGallery_ll_share:
                showShareDialog();
                break;
            case R.id.activitySingleModePhotoGallery_ll_edit:
                editVideo();
                break;
            case R.id.activitySingleModePhotoGallery_ll_delete:
                confirmDelete();
                break;
            case R.id.activitySingleModePhotoGallery_iv_back:
                this.goBackToList();
                break;
        }
    }

    /**
     * 跳转到播放界面，以便用户预览
     *
     * @param view 被点击的视图
     */
    @Override
    public void onPlayVideoClicked(View view) {
        // The item is read from the view's tag. A null view, a missing tag or an image item does
        // nothing.
        if (view != null) {
            MediaItemBean item = (MediaItemBean) view.getTag();
            if (item != null) {
                if (item.isVideo()) {
                    this.startVideoPlayer(item.getPath(), "0");
                }
            }
        }
    }

    private void startVideoPlayer(String path, String orientation) {
        // The orientation is passed as the string "0", not as an int.
        Intent viewVideoIntent = new Intent(this, VideoPlayerActivity.class);
        viewVideoIntent.putExtra("VIDEO_PATH", path);
        viewVideoIntent.putExtra("VIDEO_ORIENTATION", orientation);
        this.startActivity(viewVideoIntent);
    }

    /**
     * 设置界面控件是否可用
     *
     * @param flag 标识
     */
    private void setLoading(boolean flag) {
        // Posted to the UI thread so that dialog callbacks and other callers can use it. One flag
        // drives the enabled, clickable and focus states of the pager and all buttons.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                viewPager.setClickable(flag ? true : false);
                viewPager.setEnabled(flag ? true : false);
                viewPager.setFocusable(flag ? true : false);
                viewPager.setFocusableInTouchMode(flag ? true : false);

                shareLayout.setEnabled(flag ? true : false);
                editLayout.setEnabled(flag ? true : false);
                deleteLayout.setEnabled(flag ? true : false);
                backImage.setEnabled(flag ? true : false);
                shareLayout.setClickable(flag ? true : false);
                editLayout.setClickable(flag ? true : false);
                deleteLayout.setClickable(flag ? true : false);
                backImage.setClickable(flag ? true : false);
                shareImage.setEnabled(flag ? true : false);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // goBackToList starts the list screen and finishes this one; the key event is then still
        // passed to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.goBackToList();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 回到媒体列表界面
     */
    private void goBackToList() {
        // Opens a new list activity each time before finishing this one.
        Intent tabIntent = new Intent(this, BasePhotoGalleryActivity.class);
        startActivity(tabIntent);
        finish();
    }

    /**
     * 确认删除
     */
    private synchronized void confirmDelete() {
        // The controls are turned off before anything is deleted. Videos ask for confirmation
        // first; images are removed at once.
        MediaItemBean bean = this.getCurrentMedia();
        if (bean != null) {
            setLoading(false);
            if (bean.isVideo()) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage("\u662f\u5426\u5220\u9664\u672c\u5730\u89c6\u9891?");
                alert.setCancelable(true);
                alert.setTitle(getResources().getString(R.string.str_notice));
                // The single checkbox appears only when the video has tags. Toggling it either way
                // drops every saved share description.
                if (!TextUtils.isEmpty(bean.getTags())) {
                    alert.setMultiChoiceItems(new String[]{"Item1"}, new boolean[]{false},
                            new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                    if (which == 0) {
                                        shareDescriptions = null;
                                    }
                                }
                            });
                }
                alert.setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Controls stay off after deletion; refreshGallery turns them back on when
                        // a new list arrives.
                        removeCurrentItem();
                    }
                });

                alert.setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Declining or cancelling the dialog restores the controls without
                        // deleting anything.
                        setLoading(true);
                    }
                });
                alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        setLoading(true);
                    }
                });
                AlertDialog dialog = alert.create();
                dialog.show();
            } else {
                this.removeCurrentItem();
            }

        }
    }

    /**
     * 删除当前Item
     */
    final synchronized void removeCurrentItem() {
        try {
            // Picks the page to show after deletion. With 5 items: deleting index 0 keeps 0,
            // deleting index 2 keeps 2 (the next item moves into that slot), and deleting the last
            // index 4 gives 3. Any exception is printed and swallowed.
            int delIndex = viewPager.getCurrentItem();
            int nextIndex = delIndex;
            if (mediaList != null && mediaList.size() > 0 && viewPager.getCurrentItem() < mediaList.size()) {
                MediaItemBean delBean = (MediaItemBean) mediaList.get(delIndex);
                // The cached bitmap for the path is released before the service is asked to delete
                // the media.
                ThumbnailCache.getInstance().releaseBitmap(delBean.getPath(), true);

                if (mediaScanBinder != null) {
                    mediaScanBinder.deleteMedia((MediaItemBean) mediaList.get(delIndex));
                }
                if (delIndex <= 0) {
                    nextIndex = 0;
                } else {
                    if (delIndex + 1 < mediaList.size()) {
                        nextIndex = delIndex;
                    } else {
                        if (delIndex + 1 == mediaList.size()) {
                            nextIndex = delIndex - 1;
                        }
                    }
                }
                // Dropping the list makes getCurrentMedia return null, so page selection and
                // delete do nothing until the next refresh.
                mediaList = null;
                currentPosition = nextIndex;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前显示媒体信息
     *
     * @return 当前显示媒体信息
     */
    private MediaItemBean getCurrentMedia() {
        MediaItemBean item = null;
        // Returns null when the list is null or empty, or when the pager's index lies past the end
        // of the list.
        if (mediaList != null && mediaList.size() > 0 && viewPager.getCurrentItem() < mediaList.size()) {
            item = (MediaItemBean) (mediaList.get(viewPager.getCurrentItem()));
        }
        return item;
    }

    /**
     * 编辑视频
     */
    private void editVideo() {
        // Sends the current page's bean to the editor, together with the description saved under
        // currentBean's id. The result comes back as request 5000.
        Intent intent = new Intent(this, VideoProcessMainActivity.class);
        Bundle item = new Bundle();
        item.putSerializable("MEDIA_ITEM_BEAN", getCurrentMedia());
        intent.putExtras(item);
        if (shareDescriptions != null) {
            intent.putExtra("SHARE_DESCRIPTION", (String) shareDescriptions.get(currentBean.getId()));
        }
        startActivityForResult(intent, 5000);
    }

    /**
     * 分享视频或图片
     */
    private void showShareDialog() {

        // Videos with tags and all images use ShareDialog. Videos without tags first go to
        // VideoShareActivity2, whose result 5101 sets the tags and calls this method again.
        if (currentBean.isVideo()) {
            if (!TextUtils.isEmpty(currentBean.getTags())) {
                ShareDialog dialog = new ShareDialog(this, currentBean, shareTitle);
                dialog.setListener(new UpdateGalleryListener() {
                    @Override
                    public void updateGallery(MediaItemBean srcBean, MediaItemBean targetBean) {
                        // If the dialog produced a different item, the method clears the pager,
                        // rescans, makes the new bean current and applies its saved description.
                        // Otherwise it applies the saved description to the original bean.
                        if (srcBean == null || targetBean == null || srcBean.getId() != targetBean.getId()) {
                            pagerAdapter.clear();
                            mediaScanBinder.startScan();
                            currentBean = targetBean;
                            getShareParams(targetBean);
                        } else {
                            getShareParams(srcBean);
                        }
                    }
                });
                dialog.show();
            } else {
                Intent intent = new Intent(this, VideoShareActivity2.class);
                Bundle item = new Bundle();
                item.putSerializable("MEDIA_ITEM_BEAN", getCurrentMedia());
                intent.putExtras(item);
                startActivityForResult(intent, 5001);
            }
        } else {
            ShareDialog dialog = new ShareDialog(this, currentBean, shareTitle);
            dialog.setListener(new UpdateGalleryListener() {
                @Override
                public void updateGallery(MediaItemBean srcBean, MediaItemBean targetBean) {
                    // For images, the new path and thumbnail are copied into the source bean,
                    // falling back to the current page's bean when the source is null, and then
                    // the media is rescanned.
                    if (targetBean != null && (srcBean == null || srcBean.getId() != targetBean.getId())) {
                        if (srcBean == null) {
                            srcBean = getCurrentMedia();
                        }
                        srcBean.setPath(targetBean.getPath());
                        srcBean.setThumbnailPath(targetBean.getThumbnailPath());
                        reloadMediaBean();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * 重新扫描媒体
     */
    private void reloadMediaBean() {
        // Does nothing before the service is connected.
        if (mediaScanBinder != null) {
            mediaScanBinder.startScan();
        }
    }

    /**
     * 把保存的分享描述设置到媒体信息上
     *
     * @param bean 媒体信息
     */
    private void getShareParams(MediaItemBean bean) {
        // Copies a saved non-empty description into the bean's tags. The local shareTitle hides
        // the field of the same name.
        if (this.shareDescriptions != null) {
            String shareTitle = (String) this.shareDescriptions.get(bean.getId());
            if (!TextUtils.isEmpty(shareTitle)) {
                bean.setTags(shareTitle);
            }
        }
    }

    /**
     * 处理分享之后的逻辑
     */
    private void handleShareResult(int resultCode, Intent data) {
        // 5101 saves the description, sets it as the tags and reopens sharing; with non-empty tags
        // the video now opens ShareDialog. 5102 to 5104 only save the description. A null intent
        // skips the save, and empty descriptions are skipped by putShareDescription.
        switch (resultCode) {
            case 5101:
                if (data != null) {
                    this.putShareDescription(currentBean.getId(),
                            data.getStringExtra("SHARE_DESCRIPTION"));
                    currentBean.setTags(data.getStringExtra("SHARE_DESCRIPTION"));
                }
                showShareDialog();
                break;
            case 5102:
            case 5103:
            case 5104:
                if (data != null) {
                    this.putShareDescription(currentBean.getId(),
                            data.getStringExtra("SHARE_DESCRIPTION"));
                }
                break;

            default:
                break;
        }
    }

    private void handleEditResult(int resultCode, Intent data) {

        // If the result has no intent, bean stays null and shareTitle stays "", so the result is
        // treated as the same item.
        MediaItemBean bean = null;
        String shareTitle = "";
        switch (resultCode) {
            case 5101:
                if (data != null) {
                    bean = (MediaItemBean) data.getSerializableExtra("MEDIA_ITEM_BEAN");
                    shareTitle = data.getStringExtra("SHARE_DESCRIPTION");
                }
                // A different id means the editor produced a new media item. The pager is cleared,
                // the position reset to 0 and a rescan started, and updateCurrentBean then matches
                // the new bean against the first scanned item.
                if (bean != null && bean.getId() != currentBean.getId()) {
                    pagerAdapter.clear();
                    currentPosition = 0;
                    mediaScanBinder.startScan();
                    currentBean = bean;
                    updateCurrentBean(bean, shareTitle);
                } else {
                    currentBean.setTags(shareTitle);
                }
                // Runs on both branches, so the description is saved under the id of whichever
                // bean is now current.
                this.putShareDescription(currentBean.getId(), shareTitle);
                showShareDialog();
                break;
            case 5102:
                if (data != null) {
                    bean = (MediaItemBean) data.getSerializableExtra("MEDIA_ITEM_BEAN");
                    shareTitle = data.getStringExtra("SHARE_DESCRIPTION");
                }
                // A new item triggers a rescan from position 0, and the description is saved under
                // the new id. Otherwise it is saved under the current id.
                if (bean != null && bean.getId() != currentBean.getId()) {
                    currentPosition = 0;
                    mediaScanBinder.startScan();
                    this.putShareDescription(bean.getId(), shareTitle);
                } else {
                    this.putShareDescription(currentBean.getId(), shareTitle);
                }
                break;
            case 5104:
                if (data != null) {
                    shareTitle = data.getStringExtra("SHARE_DESCRIPTION");
                    bean = (MediaItemBean) data.getSerializableExtra("MEDIA_ITEM_BEAN");
                }
                // Switches to the new video without saving any description.
                if (bean != null && bean.getId() != currentBean.getId()) {
                    Log.d("SingleMediaActivity", "new video: " + bean.getPath());
                    currentPosition = 0;
                    pagerAdapter.clear();
                    mediaScanBinder.startScan();
                    currentBean = bean;
                }
                break;
            default:
                break;
        }
    }

    private void putShareDescription(int id, String value) {
        // Null or empty values are ignored. An existing entry for the id is overwritten.
        if (!TextUtils.isEmpty(value)) {
            if (shareDescriptions == null) {
                shareDescriptions = new HashMap();
            }
            shareDescriptions.put(id, value);
        }
    }

    /**
     * 微信分享
     */
    private void shareToWeChatVideo(int shareSence) {
        // Created on first use, and dropped again below if WeChat is not installed so that the
        // next attempt checks again.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        }
        if (!wxApi.isWXAppInstalled()) {
            this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    AlertDialog.Builder alert = new AlertDialog.Builder(SingleModeMediaGalleryActivity.this);
                    alert.setMessage(R.string.string_title_prompt_install_wechat);
                    alert.setPositiveButton(R.string.str_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    AlertDialog dialog = alert.create();
                    dialog.show();
                }
            });
            wxApi = null;
        } else {
            // Shares a link to the web player rather than the file. The title is the tags, the
            // description is the file name, and the thumbnail is 100x100.
            File file = new File(currentBean.getPath());
            String url = this.buildShareUrl(LoginType.WECHAT, file);
            WXVideoObject obj = new WXVideoObject();
            obj.videoLowBandUrl = url;
            obj.videoUrl = url;
            Bitmap bm = ThumbnailCache.getInstance().getVideoThumbnail(currentBean.getPath(), 100, 100, 1, false);
            WXMediaMessage msg = new WXMediaMessage(obj);
            msg.title = currentBean.getTags();
            msg.description = file.getName();
            msg.setThumbImage(bm);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = this.buildTransactionId(file.getName());
            req.message = msg;
            // Maps the code to the SDK scene: any non-zero code gives scene 0, and code 0 gives
            // scene 1.
            req.scene = shareSence != 0 ? 0 : 1;
            wxApi.sendReq(req);
        }
    }

    /**
     * 生成分享链接
     */
    private String buildShareUrl(final LoginType loginType, File file) {
        // The base address depends on the platform: QQ and Weibo share one player page, WeChat
        // uses another, and any other type starts from an empty string.
        ShareConfig config = ShareManager.getInstance().getConfig();
        String baseUrl = "";
        switch (loginType) {
            case WECHAT:
                baseUrl += "http://video.example/player/videoPlayer.html?v=";
                break;
            case QQ:
                baseUrl += "http://video.example/player/videoPlayerV2.html?v=";
                break;
            case SINABLOG:
                baseUrl += "http://video.example/player/videoPlayerV2.html?v=";
                break;
            default:
                break;
        }
        // Appends the file name as v and a p parameter built from the config. For a.mp4 the result
        // ends with "?v=a.mp4&p=android,vidgo," followed by the config type description, a comma
        // and the config value.
        baseUrl += file.getName()
                + "&p=android,vidgo," + config.getType().getDescription() + "," + config.getValue();
        return baseUrl;
    }

    /**
     * 分享事务ID创建
     */
    private String buildTransactionId(String mediaPath) {
        // Returns the argument unchanged, so the file name that callers pass becomes the
        // transaction id.
        return mediaPath;
    }

    /**
     * QQ分享
     */
    private void shareToQQVideo() {
        String path = null;
        File file = new File(currentBean.getPath());
        Bundle bundle = new Bundle();
        // req_type 1 is sent with a web link, title, summary and a local thumbnail image.
        bundle.putInt("req_type", 1);
        bundle.putString("title", currentBean.getTags());
        bundle.putString("summary", file.getName());
        bundle.putString("targetUrl", this.buildShareUrl(LoginType.QQ, file));
        Bitmap bitmap = ThumbnailCache.getInstance().getVideoThumbnail(currentBean.getPath(), 100, 100, 1, false);
        // The thumbnail is saved to a private file. If the thumbnail is missing or cannot be
        // saved, the app logo is saved instead.
        if (bitmap != null) {
            path = this.saveBitmapToFile(bitmap, "qq_video_upload");
            if (path == null) {
                Bitmap bm = this.loadDefaultBitmap();
                path = this.saveBitmapToFile(bm, "launcher");
            }
        } else {
            Bitmap bm = this.loadDefaultBitmap();
            path = this.saveBitmapToFile(bm, "launcher");
        }
        bundle.putString("imageUrl", path);
        bundle.putString("appName", this.getString(R.string.app_name));
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        if (qqShareHelper == null) {
            qqShareHelper = new QQShareHelper();
        }
        // The result comes back through onActivityResult, which passes it to the SDK along with
        // qqShareHelper.
        tencent.shareToQQ(this, bundle, qqShareHelper.getListener(file));
    }

    /**
     * QQ分享
     */
    private void shareToQQImage() {
        Bundle bundle = new Bundle();
        // req_type 5 shares the local image file, with the display name as the summary.
        bundle.putInt("req_type", 5);
        bundle.putString("imageLocalUrl", currentBean.getPath());
        bundle.putString("summary", currentBean.getDisplayName());
        bundle.putString("appName", this.getString(R.string.app_name));
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        if (qqShareHelper == null) {
            qqShareHelper = new QQShareHelper();
        }
        tencent.shareToQQ(this, bundle, qqShareHelper.getListener(new File(currentBean.getPath())));
    }

    /**
     * 新浪微博分享
     */
    private void shareToWeiboVideo() {
        new Thread(new Runnable() {

            @Override
            public void run() {

            }
        }).start();
        File file = new File(currentBean.getPath());
        // Created on first use and dropped again if Weibo is not installed. In this path
        // registerApp runs only after the install check passes.
        if (weiboShareApi == null) {
            weiboShareApi = com.sina.weibo.sdk.api.share.WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        }

        if (!weiboShareApi.isWeiboAppInstalled()) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder alert = new AlertDialog.Builder(SingleModeMediaGalleryActivity.this);
                    alert.setMessage(R.string.string_title_sina_no_client);
                    alert.setPositiveButton(R.string.str_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    AlertDialog dialog = alert.create();
                    dialog.show();
                }
            });
            weiboShareApi = null;
        } else {
            weiboShareApi.registerApp();
            com.sina.weibo.sdk.api.WeiboMultiMessage mediaObject = new com.sina.weibo.sdk.api.WeiboMultiMessage();
            mediaObject.mediaObject = this.buildWeiboVideoObject(file);
            com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest message = new com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest();
            message.transaction = this.buildTransactionId(file.getName());
            message.multiMessage = mediaObject;
            weiboShareApi.sendRequest(this, message);
        }
    }

    /**
     * 封装新浪微博视频对象
     *
     * @return 新浪微博视频对象
     */
    private VideoObject buildWeiboVideoObject(File file) {
        VideoObject object = new VideoObject();
        // Each share gets a fresh GUID as its identifier.
        object.identify = com.sina.weibo.sdk.utils.Utility.generateGUID();
        object.title = currentBean.getTags();
        object.description = file.getName();
        Bitmap bitmap = ThumbnailCache.getInstance().getVideoThumbnail(currentBean.getPath(), 100, 100, 1, false);
        // The thumbnail is compressed for the Weibo thumb; if there is no video thumbnail, the app
        // logo is used instead.
        if (bitmap != null) {
            object.setThumbImage(this.compressBitmap(bitmap));
        } else {
            Bitmap bm = this.loadDefaultBitmap();
            object.setThumbImage(this.compressBitmap(bm));
        }

        // All three URLs are the same player link.
        object.actionUrl = this.buildShareUrl(LoginType.SINABLOG, file);
        object.dataUrl = this.buildShareUrl(LoginType.SINABLOG, file);
        object.dataHdUrl = this.buildShareUrl(LoginType.SINABLOG, file);
        // The duration comes from the pager's current item, not from currentBean, and is truncated
        // to int.
        object.duration = (int) this.getCurrentMedia().getDuration();
        object.defaultText = currentBean.getTags();
        return object;
    }

    /**
     * 压缩位图至32KB以内，无法压缩到时返回null
     */
    private Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Encodes once at quality 100. Each loop pass re-encodes at the current quality and then
        // lowers it by 10, starting with a pass at 100. Integer division means up to 33791 bytes
        // counts as 32 KB and ends the loop. Once quality falls below 0 the method returns null.
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        while (outputStream.toByteArray().length / 1024 > 32) {

            outputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            quality -= 10;
            if (quality < 0) {
                return null;
            }
        }
        ByteArrayInputStream is = new ByteArrayInputStream(outputStream.toByteArray());
        // The result is a new bitmap decoded from the compressed JPEG bytes.
        Bitmap aimBm = BitmapFactory.decodeStream(is, null, null);
        return aimBm;
    }

    /**
     * 分享到微信图片
     */
    private void shareToWeChatImage(int shareSence) {

        // Uses the same lazy creation and missing-app handling as the video share.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        }
        if (!wxApi.isWXAppInstalled()) {
            this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    AlertDialog.Builder alert = new AlertDialog.Builder(SingleModeMediaGalleryActivity.this);
                    alert.setMessage(R.string.string_title_prompt_install_wechat);
                    alert.setPositiveButton(R.string.str_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    AlertDialog dialog = alert.create();
                    dialog.show();
                }
            });
            wxApi = null;
        } else {
            File file = new File(currentBean.getPath());
            // Loads the image through the cache, bounded by the maximum video size. WeChat gets
            // the full bitmap plus a 100x100 scaled copy as its thumbnail.
            Bitmap bitmap = ThumbnailCache.getInstance().getThumbnail(getCurrentMedia().getId(),
                    getCurrentMedia().getPath(), PreDefineValues.maxVideoHeight,
                    PreDefineValues.maxVideoWidth, true);
            WXImageObject obj = new WXImageObject(bitmap);
            WXMediaMessage msg = new WXMediaMessage(obj);
            msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 100, 100, true));
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = this.buildTransactionId(file.getName());
            req.message = msg;
            // Uses the same code-to-scene mapping as shareToWeChatVideo.
            req.scene = shareSence != 0 ? 0 : 1;
            wxApi.sendReq(req);
        }

    }

    /**
     * 分享新浪微博图片
     */
    private void shareToWeiboImage() {
        new Thread(new Runnable() {

            @Override
            public void run() {

            }
        }).start();
        File file = new File(currentBean.getPath());
        if (weiboShareApi == null) {
            weiboShareApi = com.sina.weibo.sdk.api.share.WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        }
        // Unlike the video path, registerApp is called here before the install check.
        weiboShareApi.registerApp();
        if (!weiboShareApi.isWeiboAppInstalled()) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder alert = new AlertDialog.Builder(SingleModeMediaGalleryActivity.this);
                    alert.setMessage(R.string.string_title_sina_no_client);
                    alert.setPositiveButton(R.string.str_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    AlertDialog dialog = alert.create();
                    dialog.show();
                }
            });
            weiboShareApi = null;
        } else {
            com.sina.weibo.sdk.api.WeiboMultiMessage mediaObject = new com.sina.weibo.sdk.api.WeiboMultiMessage();
            mediaObject.imageObject = this.buildWeiboImage();
            com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest message = new com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest();
            message.transaction = this.buildTransactionId(file.getName());
            message.multiMessage = mediaObject;
            weiboShareApi.sendRequest(this, message);
        }

    }

    private ImageObject buildWeiboImage() {
        ImageObject image = new ImageObject();
        // Uses the same cached, size-bounded bitmap as the WeChat image share.
        Bitmap bitmap = ThumbnailCache.getInstance().getThumbnail(getCurrentMedia().getId(),
                getCurrentMedia().getPath(), PreDefineValues.maxVideoHeight,
                PreDefineValues.maxVideoWidth, true);
        image.setImageObject(bitmap);
        return image;
    }

    /**
     * 文件保存
     *
     * @param bitmap  位图
     * @param tagName 文件名
     * @return 路径
     */
    private String saveBitmapToFile(Bitmap bitmap, String tagName) {

        // Each tag always maps to one file in the app's private files directory, which is deleted
        // and recreated on every call.
        File file = new File(this.getFilesDir(), tagName + ".jpg");
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            file.createNewFile();
            fos = new FileOutputStream(file);
            // The bitmap is encoded as PNG; PNG ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            if (PreDefineValues.enabledFlag) {
                Log.e("SingleMediaActivity", e.getMessage());
            }
            // Returning null on an I/O failure lets shareToQQVideo fall back to the logo. Errors
            // from closing the stream are ignored.
            file = null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return file != null ? file.getAbsolutePath() : null;
    }

    /**
     * load default bitmap
     */
    private Bitmap loadDefaultBitmap() {
        // Used as the fallback thumbnail whenever no video thumbnail is available.
        return BitmapFactory.decodeResource(this.getResources(), R.drawable.logo);
    }

    /**
     * 用扫描结果中的第一条媒体更新当前的Bean
     */
    private void updateCurrentBean(MediaItemBean bean, String desc) {
        // Reads the map straight from the service and treats the first "Vidgo" item as the new
        // media. The list must be non-empty, or get(0) throws. On a matching id the description
        // becomes its tags and it becomes current; otherwise the path is only logged.
        mediaList = (List) mediaScanBinder.getMediaMap().get("Vidgo");
        MediaItemBean firstBean = (MediaItemBean) mediaList.get(0);
        if (firstBean.getId() == bean.getId()) {
            firstBean.setTags(desc);
            currentBean = firstBean;
        } else {
            Log.e("SingleMediaActivity", "error : " + bean.getPath());
        }
    }

    /**
     *  刷新媒体列表的UI线程Handler
     */
    private static class ProgressHandler extends Handler {

        /**
         * A weak reference so that a queued message does not keep a finished activity alive; if
         * the activity is gone, the message is dropped.
         */
        private WeakReference<SingleModeMediaGalleryActivity> wRef;

        ProgressHandler(SingleModeMediaGalleryActivity activity) {
            this.wRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Only what = 1 is handled, and it triggers refreshGallery on the handler's
                    // thread.
                    SingleModeMediaGalleryActivity activity = wRef.get();
                    if (activity != null) {
                        activity.refreshGallery();
                    }
                    break;
                }
            }
        }
    }
}
