/*
 * Hosts the app's main screen: a map fragment and a discovery fragment behind a bottom tab bar, a
 * draggable personal-detail card, and a bar of upload rows for media that comes back through
 * onNewIntent. Uploads run one at a time as currentUpload, with up to five more rows shown in
 * uploadQueue and any further ones held in pendingQueue. Each UploadItem uploads a cover and the
 * media file through CloudManager, then reports to the server through MediaInfoManager, and its
 * result leads to removeItemView and startNextUpload. uploadState, uploadStarted and the
 * GlobalBean network flags are shared between the upload rows, the network receiver and
 * confirmMobileUpload, which lets a transfer run on Wi-Fi or after the user accepts mobile data.
 * onCreate must register push, bind views and only then call openWeiboVideoShare, because
 * switchTab needs both the views and fragmentManager.
 */
package com.beltazo.tourvids;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.callback.AccessResultCallback;
import com.beltazo.tourvids.discovery.activity.FriendsMoreActivity;
import com.beltazo.tourvids.discovery.activity.WebAtyActivity;
import com.beltazo.tourvids.discovery.recommend.RecommendArticle;
import com.beltazo.tourvids.discovery.recommend.RecommendCache;
import com.beltazo.tourvids.map.activity.MediaScanCardActivity;
import com.beltazo.tourvids.map.data.MediaInfoManager;
import com.beltazo.tourvids.network.RequestManager;
import com.beltazo.tourvids.self.activity.DraftActivity;
import com.beltazo.tourvids.self.activity.FansActivity;
import com.beltazo.tourvids.self.activity.NoticesActivity;
import com.beltazo.tourvids.self.activity.PersonalInfoActivity;
import com.beltazo.tourvids.self.activity.UploadedMediaActivity;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.session.interfaces.LogoutListener;
import com.beltazo.tourvids.session.SessionManager.ActivityInfo;
import com.beltazo.tourvids.session.SessionManager.UserStats;
import com.beltazo.tourvids.thirdparty.LoginAccount;
import com.beltazo.tourvids.thirdparty.api.RequestUrls;
import com.beltazo.tourvids.thirdparty.cloud.CloudManager;
import com.beltazo.tourvids.discovery.home.DiscoveryFragment;
import com.beltazo.tourvids.discovery.home.MapFragment;
import com.beltazo.tourvids.util.BitmapUtil;
import com.beltazo.tourvids.util.DensityUtil;
import com.beltazo.tourvids.util.Logger;
import com.beltazo.tourvids.util.MediaLibrary;
import com.beltazo.tourvids.util.PreDefineValues;
import com.beltazo.tourvids.util.ThumbnailCache;
import com.beltazo.tourvids.util.ToastHelper;
import com.beltazo.tourvids.util.WatermarkRenderer;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Also serves as the click and touch listener for its own views and as a session listener;
 * session, handler, tencentListener, startShare and showShareDialog are inherited, not declared
 * here.
 */
public class TourvidsMainActivity extends Share3rdActivity implements View.OnClickListener, View.OnTouchListener, LogoutListener {
    // 两个碎片
    private FragmentManager fragmentManager;
    private FrameLayout fragmentContainer;
    /**
     * Package-private and created lazily by switchTab, so it stays null until the first switch;
     * both the map tab and the personal tab show this same fragment.
     */
    MapFragment mapFragment;
    private DiscoveryFragment discoveryFragment;

    // 定义监听器,通知所有界面TAB按钮点击
    private List<TabListener> tabListeners = new ArrayList<>();
    // 记录上一次点击后退按钮的时间
    private long lastBackPressTime = 0;
    // 界面标识常量
    private static final int MAP_TAB = 0;
    private static final int DISCOVERY_TAB = 1;
    /**
     * Tab ids are passed to TabListener.onTabSelected and stored in currentTab; the shoot tab has
     * no id because it only starts the camera.
     */
    private static final int PERSONAL_TAB = 3;
    /**
     * Starts at MAP_TAB and is changed only by notifyTabSelected; showMapTab and showPersonalTab
     * compare against it to skip redundant switches, and shareViaFacebook reads it to pick the
     * selected or unselected personal icon.
     */
    private int currentTab = MAP_TAB;

    // Tab按钮布局
    LinearLayout uploadTabLayout;
    private LinearLayout mapTabLayout;
    private LinearLayout discoveryTabLayout;
    private LinearLayout shootTabLayout;
    private LinearLayout personalTabLayout;

    // Tab按钮图标
    private ImageView mapTabIcon;
    private ImageView discoveryTabIcon;
    private ImageView shootTabIcon;
    private ImageView personalTabIcon;

    // 个人详情弹框布局
    LinearLayout selfDetailLayout;
    private LinearLayout selfInfoLayout;
    RoundedImageView headImage;
    private LinearLayout uploadCountLayout;
    private LinearLayout focusLayout;
    private LinearLayout fansLayout;
    TextView uploadCountText;
    private TextView focusCountText;
    private TextView fansCountText;
    private TextView nicknameText;
    private ImageView genderIcon;
    private View unreadDot;
    private RelativeLayout draftLayout;
    private RelativeLayout noticeLayout;
    private RelativeLayout friendLayout;
    private RelativeLayout settingsLayout;

    // 弹框布局的尺寸
    private static final int maxCardHeight = PreDefineValues.screenHeight - DensityUtil.dpToPx(150.0F);
    /**
     * Lower bound after a drag: when the finger is lifted with the card shorter than this, onTouch
     * animates it back up to this height.
     */
    private static final int minCardHeight = DensityUtil.dpToPx(163.0F);
    /**
     * Stays -1 until something assigns it; onTouch uses it as the starting height while the card
     * still has WRAP_CONTENT, and as the height above which a release triggers the return
     * animation.
     */
    int collapsedHeight = -1;
    /**
     * Raw screen Y of the previous touch event; raw coordinates are used because the card's own
     * coordinates shift as it resizes.
     */
    private int lastTouchY;
    private int dragDeltaY;
    /**
     * Set on any real movement and cleared on ACTION_DOWN; the card's entry handlers check it so
     * that a drag ending over a view does not also open a page.
     */
    private boolean dragging;
    // 上传过程锁
    private boolean uploadStarted;

    // 上传队列
    private volatile ArrayList<UploadItem> uploadQueue = new ArrayList<>(0); // 允许5个文件同时上传
    /**
     * Once this holds anything, onNewIntent appends every new item here too, so later items cannot
     * overtake ones already waiting; startNextUpload moves them into uploadQueue one at a time.
     */
    private volatile ArrayList<UploadItem> pendingQueue = new ArrayList<>(0); // 被等待的文件
    /**
     * Non-null from the moment an item is taken for upload until removeItemView or stopUpload
     * clears it; the back-key handler and shareToQqDirect use it to tell whether a transfer is in
     * progress.
     */
    private UploadItem currentUpload; // 当前存在上传进度UI的文件
    // 服务器上传状态
    private int uploadState = -1;
    private static final int UPLOADING = 2;
    /**
     * uploadState is -1 when idle, UPLOADING once uploadFile hands the file to CloudManager, and
     * CREATE_POINTS while notifyServerUpload waits for the server; confirmMobileUpload,
     * resumeUpload and stopUpload branch on these values.
     */
    private static final int CREATE_POINTS = 3;

    // 通知
    PushAgent pushAgent;
    /**
     * Passed to pushAgent.enable during push registration in onFullscreenExit.
     */
    public IUmengRegisterCallback umengCallback = new TourvidsRegisterCallback(this);
    // 上传完成后需要打开的活动ID
    public int pendingAtyId = -1;
    // 活动来源（0为当前活动，其他为推荐列表中的活动）
    private int atySource;
    // 网络状态监听器
    private TourvidsMainActivity.NetworkStateReceiver networkReceiver;

    /**
     * The order is required: push is set up first, initProcessingBar binds every view, and
     * openWeiboVideoShare then switches tabs and refreshes the card, which touches those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourvids_main);
        // 注册通知
        onFullscreenExit();
        // 初始化控件
        initProcessingBar();
        // 初始化界面
        openWeiboVideoShare();

    }

    /**
     * Calls super first, then binds the tab bar, the upload bar and the personal card. The card
     * starts invisible and is shown only by showSelfDetail.
     */
    @Override
    protected void initProcessingBar() {
        super.initProcessingBar();

        fragmentContainer = (FrameLayout) findViewById(R.id.activityTourvidsMain_fragment_container);
        uploadTabLayout = (LinearLayout) findViewById(R.id.activityTourvidsMain_upload_layout);
        mapTabLayout = (LinearLayout) findViewById(R.id.activityTourvidsMain_layout_map_tab);
        discoveryTabLayout = (LinearLayout) findViewById(R.id.activityTourvidsMain_layout_discovery_tab);
        shootTabLayout = (LinearLayout) findViewById(R.id.activityTourvidsMain_layout_shoot_tab);
        personalTabLayout = (LinearLayout) findViewById(R.id.activityTourvidsMain_layout_personal_tab);
        mapTabIcon = (ImageView) findViewById(R.id.activityTourvidsMain_map_tab);
        discoveryTabIcon = (ImageView) findViewById(R.id.activityTourvidsMain_discovery_tab);
        shootTabIcon = (ImageView) findViewById(R.id.activityTourvidsMain_shoot_tab);
        personalTabIcon = (ImageView) findViewById(R.id.activityTourvidsMain_personal_tab);

        // 我的详情弹框
        selfDetailLayout = (LinearLayout) findViewById(R.id.popup_window_self_detail);
        nicknameText = (TextView) findViewById(R.id.popup_window_usr_info_nickname);
        genderIcon = (ImageView) findViewById(R.id.popup_window_usr_info_gender);
        selfInfoLayout = (LinearLayout) findViewById(R.id.popup_window_self_info);
        headImage = (RoundedImageView) findViewById(R.id.popup_window_usr_info_head);
        uploadCountLayout = (LinearLayout) findViewById(R.id.popup_window_usr_info_upload);
        focusLayout = (LinearLayout) findViewById(R.id.popup_window_usr_info_focus);
        fansLayout = (LinearLayout) findViewById(R.id.popup_window_usr_info_fans);
        uploadCountText = (TextView) findViewById(R.id.popup_window_usr_info_upload_num);
        focusCountText = (TextView) findViewById(R.id.popup_window_usr_info_focus_num);
        fansCountText = (TextView) findViewById(R.id.popup_window_usr_info_upload_fans_num);
        unreadDot = findViewById(R.id.popup_window_self_not_read_num);
        draftLayout = (RelativeLayout) findViewById(R.id.popup_window_self_draft);
        noticeLayout = (RelativeLayout) findViewById(R.id.popup_window_self_notice);
        friendLayout = (RelativeLayout) findViewById(R.id.popup_window_self_friend);
        settingsLayout = (RelativeLayout) findViewById(R.id.popup_window_self_settings);

        // 初始化Tab图标
        personalTabIcon.setImageResource(R.drawable.personal_unselect);

        // 初始化弹框布局的尺寸
        selfDetailLayout.setVisibility(View.INVISIBLE);
        selfDetailLayout.addOnLayoutChangeListener(new TourvidsSelfDetailLayoutListener(this));

        // 绑定点击事件
        mapTabLayout.setOnClickListener(this);
        discoveryTabLayout.setOnClickListener(this);
        shootTabLayout.setOnClickListener(this);
        personalTabLayout.setOnClickListener(this);
        headImage.setOnClickListener(this);
        selfInfoLayout.setOnClickListener(this);
        uploadCountLayout.setOnClickListener(this);
        focusLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        draftLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        // Only the header row and the three counters get the touch listener, so dragging on them
        // resizes the card; the draft, notice, friend and settings rows only respond to clicks.
        selfInfoLayout.setOnTouchListener(this);
        headImage.setOnTouchListener(this);
        uploadCountLayout.setOnTouchListener(this);
        focusLayout.setOnTouchListener(this);
        fansLayout.setOnTouchListener(this);
    }

    /**
     *  处理界面返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the calls that start the activities: 2507 is PersonalInfoActivity
        // from buildShareTitle and causes the name and head to be refreshed; 2504
        // (openMediaScanCard) and 2509 (buildShareUrl) are forwarded to the map fragment; 2508
        // (openRecommendWeb) returns to the discovery tab; 2503 hands the chosen media to
        // handleVideoIntent.
        switch (requestCode) {
            case 2503:
                if (resultCode == RESULT_OK && data != null) {
                    handleVideoIntent(data);
                }
                break;
            case 2507:
                if (data !=null) {
                    openFacebookShare();
                }
                break;
            case 2504:
            case 2509:
                mapFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case 2508:
                switchTab(DISCOVERY_TAB, true); // 返回时切换至Discovery页
        }
        // Runs after the switch for every request code, so Tencent login or share results are
        // delivered whatever other code also handled them.
        if (tencentListener != null) {
            Tencent.onActivityResultData(requestCode,resultCode,data, tencentListener);
        }
    }

    @Override
    public void onClick(View v) {
        // Tab taps are routed to the tab methods; taps on the personal card are routed to the page
        // openers, and each of those ignores the tap while dragging is set.
        switch (v.getId()){
            case R.id.activityTourvidsMain_layout_map_tab:
                showMapTab();
                break;
            case R.id.activityTourvidsMain_layout_discovery_tab:
                showDiscoveryTab();
                break;
            case R.id.activityTourvidsMain_layout_shoot_tab:
                openCamera();
                break;
            case R.id.activityTourvidsMain_layout_personal_tab:
                showPersonalTab();
                break;
            case R.id.popup_window_self_info:
            case R.id.popup_window_usr_info_head:
                buildShareTitle();
                break;
            case R.id.popup_window_usr_info_upload:
                buildShareUrl();
                break;
            case R.id.popup_window_usr_info_focus:
                reportShareSuccess();
                break;
            case R.id.popup_window_usr_info_fans:
                openFocus();
                break;
            case R.id.popup_window_self_draft:
                openDrafts();
                break;
            case R.id.popup_window_self_notice:
                openNotices();
                break;
            case R.id.popup_window_self_friend:
                openFriends();
                break;
            case R.id.popup_window_self_settings:
                openSettings();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is cleared here and set again in onResume, so it is true only while this screen
        // is in the foreground; the MobclickAgent calls are paired the same way.
        GlobalBean.homePageVisible = false;
        MobclickAgent.onPause(this);
    }

    /**
     * 重新显示时刷新用户数据
     */
    @Override
    protected void onRestart() {
        // Recomputes the counters each time the screen returns from the background; the map is
        // refreshed only for a logged-in user, and only if it has already been created.
        super.onRestart();
        onFullscreenEnter();
        if (!session.isAnonymous() && mapFragment != null) {
            mapFragment.refresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalBean.homePageVisible = true;
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // 取消未完成上传任务
        shareToQqDirect();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two presses within 2000 ms exit the app. For example, presses at t=0 and t=1500
            // exit; presses at t=0 and t=2500 only show the toast again and restart the window.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {// 双击返回键提醒
                ToastHelper.showLongToastById(this, R.string.exit_notice_click_more);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // If a transfer is in progress or items are still waiting, exit goes through a
                // yes/no dialog whose buttons are handled by TourvidsExitDialogListener and
                // TourvidsDismissDialogListener.
                if (currentUpload != null || pendingQueue.size() > 0) {
                    // 提示是否退出
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getResources().getString(R.string.video_uploading_but_exit_message));
                    builder.setTitle(getResources().getString(R.string.str_notice));
                    builder.setPositiveButton(getResources().getString(R.string.str_yes), new TourvidsExitDialogListener(this));
                    builder.setNegativeButton(getResources().getString(R.string.str_no), new TourvidsDismissDialogListener(this));
                    builder.create().show();
                } else { // 确认退出
                    shareToQqDirect();
                    // Cleanup runs first because System.exit ends the process directly.
                    System.exit(0);
                }
            }
            // Returns true so the framework's default back handling never finishes the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Media to upload arrives here as extras; an intent without MEDIA_ITEM_BEAN just opens the
        // personal tab.
        if (intent == null) {
            return;
        }
        // 取得传回的媒体和分享信息，准备上传
        MediaItemBean mediaItem = (MediaItemBean) intent.getSerializableExtra("MEDIA_ITEM_BEAN");
        if (mediaItem != null) {
            String description = intent.getStringExtra("SHARE_DESCRIPTION");
            String tags = intent.getStringExtra("SELECT_TAG");
            int shareType = intent.getIntExtra("SHARE_TYPE", 0);
            // Each upload intent overwrites the pending activity id and source, so only the most
            // recent one is opened after a share in onShareResult.
            pendingAtyId = intent.getIntExtra("ATY_ID", -1);
            atySource = intent.getIntExtra("ATY_SOURCE", 0);
            // 切换到地图页面
            switchTab(MAP_TAB, true);
            // The constructor's type argument becomes mediaType, which is always "0" for items
            // made here.
            UploadItem item = new UploadItem(mediaItem, tags, description, shareType, "0");
            // Routing: with nothing in flight the item becomes currentUpload at once and goes
            // through the network check. Otherwise it joins the visible queue while that queue
            // holds fewer than 5 items and nothing is waiting. Example: with one item uploading
            // and five queued, a new item goes to pendingQueue, and so does every item after it
            // until startNextUpload drains that list.
            if (uploadQueue.size() == 0 && currentUpload == null) {
                // 第一个文件直接开始上传
                uploadTabLayout.addView(item.createItemView());
                currentUpload = item;
                confirmMobileUpload();
            } else if (pendingQueue.size() != 0) {
                pendingQueue.add(item);
            } else if (uploadQueue.size() < 5) {
                uploadQueue.add(item);
                uploadTabLayout.addView(item.createItemView());
            } else {
                pendingQueue.add(item);
            }
            // The upload bar is raised above the fragment container and shown, since the switch to
            // the map tab above only shows it if it already held an item.
            uploadTabLayout.bringToFront();
            uploadTabLayout.requestLayout();
            uploadTabLayout.invalidate();
            uploadTabLayout.setVisibility(LinearLayout.VISIBLE);
        } else {
            showPersonalTab();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The card is resized by vertical drags on its upper rows; returning false at the end lets
        // the same events still reach the click listeners.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                dragging = false;
                lastTouchY = (int) event.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Moving the finger up gives a negative delta and makes the card taller. Example:
                // collapsedHeight 500, finger moves from Y 800 to 760, delta -40, height becomes
                // 540. The height is then clamped to the range from 1 to maxCardHeight.
                dragDeltaY = (int) event.getRawY() - lastTouchY;
                lastTouchY = (int) event.getRawY();
                if (Math.abs(dragDeltaY) > 0) {
                    // 拖动
                    dragging = true;
                    ViewGroup.LayoutParams layoutParams = selfDetailLayout.getLayoutParams();
                    // 自适应高度时以初始高度为起点
                    if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        layoutParams.height = collapsedHeight;
                    }
                    layoutParams.height -= dragDeltaY;
                    if (layoutParams.height > maxCardHeight) {
                        layoutParams.height = maxCardHeight;
                    }
                    if (layoutParams.height < 1) {
                        layoutParams.height = 1;
                    }
                    selfDetailLayout.setLayoutParams(layoutParams);
                    selfDetailLayout.invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                ViewGroup.LayoutParams layoutParams = selfDetailLayout.getLayoutParams();
                // A height still at WRAP_CONTENT means no drag has happened since layout, so there
                // is nothing to animate.
                if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    // The offset passed on is the current height minus the target. A card dragged
                    // to 540 over a collapsed 500 passes +40; one squeezed below minCardHeight
                    // passes a negative value; heights between the two bounds are left as they
                    // are.
                    if (layoutParams.height > collapsedHeight) { //拖动为展开
                        animateCardHeight(layoutParams.height - collapsedHeight);
                    } else if (layoutParams.height < minCardHeight) {
                        animateCardHeight(layoutParams.height - minCardHeight);
                    }
                }
                break;
            }
        }
        return false;
    }

    /**
     * 注册推送
     */
    private void onFullscreenExit() {

        // 推送设定
        pushAgent = PushAgent.getInstance(this);
        // Runs from onCreate before any view exists; enabling with umengCallback hands
        // TourvidsRegisterCallback the registration result.
        pushAgent.setNotificationPlaySound(1);
        pushAgent.onAppStart();
        pushAgent.enable(umengCallback);
    }

    /**
     * 登录状态改变
     */
    @Override
    public void onLogout() {
        // Called when the session changes. The card is refreshed only if it is showing, and the
        // map and discovery pages are refreshed only if they have been created.
        if (selfDetailLayout.getVisibility() == View.VISIBLE) {
            openWeiboImageShare();
        }
        if (!session.isAnonymous()) {
            // A logged-in user gets push enabled and an alias of type "TourvidsUserID" built from
            // the account's getLocation value; an anonymous user has the alias keyed by
            // getClientId removed, where any exception is only logged, and push is then disabled.
            pushAgent.enable();
            pushAgent.setAlias(session.getAccount().getLocation(),
                    "TourvidsUserID");
        } else {
            try {
                pushAgent.removeAlias(session.getAccount().getClientId(),
                        "TourvidsUserID");
            } catch (Exception e) {
                Logger.log("TourvidsMainActivity", "removeAlias " + e.getMessage());
            }
            pushAgent.disable();
        }
        if (mapFragment != null) {
            mapFragment.onFirstVisible();
        }
        if (discoveryFragment != null) {
            discoveryFragment.refreshChildren();
        }
    }

    /**
     * 登录结果
     */
    @Override
    public void onLoginStatus(LoginType type, boolean success) {
        super.onLoginStatus(type, success);
        // A successful login posts TourvidsLoginRefreshRunnable to the inherited handler; a failed
        // one is left to the superclass.
        if (success) {
            handler.post(new TourvidsLoginRefreshRunnable(this));
        }
    }

    /**
     * 未登录时弹出登录框
     */
    public void showLoginPrompt() {
        // Does the same as the anonymous branch of each card entry: it calls the inherited
        // showShareDialog.
        showShareDialog();
    }

    /**
     * 地图请求了关注/附近的数据: 刷新用户统计数字
     */
    public void onMapDataRequested() {
        // Public hook that reruns the counter refresh done by onFullscreenEnter.
        onFullscreenEnter();
    }

    /**
     * Receives one of the tab constants through notifyTabSelected before the fragment transaction
     * for that tab is built.
     */
    public static interface TabListener {
        void onTabSelected(int tabId);
    }

    /**
     * 添加Tab切换监听器
     */
    public void addTabListener(TabListener listener) {
        // A listener that is already present, judged by equals, is not added a second time, so it
        // is notified once per switch, in registration order.
        if (!tabListeners.contains(listener)) {
            tabListeners.add(listener);
        }
    }

    public void removeTabListener(TabListener listener) {
        if (tabListeners.contains(listener)) {
            tabListeners.remove(listener);
        }
    }

    /**
     * 上传条目，显示上传进度并执行上传
     *
     */
    class UploadItem implements View.OnClickListener, AccessResultCallback {
        /**
         * Gives any holder of an item direct access to the activity that owns its queue and views.
         */
        final TourvidsMainActivity tourvidsMainActivity = TourvidsMainActivity.this;

        public String description = ""; // 在上传之前可以被赋值
        /**
         * title, description and location start empty and are sent to the server by
         * notifyServerUpload; shareUploadedMedia also reuses title as the share image url and
         * location as the share location.
         */
        public String title = "";
        public String location = "";
        /**
         * Rounded preview used by the row, passed to openMediaScanCard, and used as the share
         * thumbnail.
         */
        public Bitmap thumbnail;
        /**
         * Made at most once per video item by prepareUploadFile, so a retry reuses the same cover
         * file.
         */
        private File thumbnailFile; // 视频缩略图文件
        public MediaItemBean media; // 要上传的媒体
        private String selectTags = "";
        /**
         * The "1" default is overwritten by the constructor's type argument, and the value is sent
         * with uploadMedia.
         */
        private String mediaType = "1";
        public int shareType; // 分享类型
        public String shareDescription = ""; // 分享时填写的文字
        // 显示上传状态的控件
        private View itemView;
        /**
         * All row widgets are null until createItemView inflates the row, so any UI method must
         * run after it.
         */
        TextView uploadTipText;
        TextView progressValueText;
        ProgressBar progressBar;
        LinearLayout reloadLayout;
        LinearLayout reuploadLayout;
        private ImageView videoFlagImage;
        private ImageView coverImage;
        // 文件的上传状态
        boolean uploadReady; // 文件已上传
        /**
         * For videos notifyServerUpload waits for both this flag and uploadReady; for images it
         * needs uploadReady alone.
         */
        boolean mediaReady; // 有用的媒体信息成功填写
        /**
         * Set by retryUpload; nothing in this class reads it back.
         */
        boolean uploadFinished; // 是否为重新上传
        /**
         * Blocks a second server report for the same video, and is cleared on a failed result so
         * that a retry can report again.
         */
        private boolean serverNotified; // 仅通知一次

        /**
         * Only stores the inputs; the row view and thumbnail are built later by createItemView.
         */
        public UploadItem(MediaItemBean media, String tags, String shareDescription, int shareType, String type) {
            this.media = media;
            this.selectTags = tags;
            this.shareDescription = shareDescription;
            this.shareType = shareType;
            this.mediaType = type;
        }

        /**
         * The row is inflated without a parent, so its layout params are set explicitly to full
         * width and content height. Its remove and retry controls start hidden and are wired to
         * this item's onClick.
         */
        public View createItemView() {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            LayoutInflater inflater = (LayoutInflater) TourvidsMainActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.layout_uploading_media, null);
            itemView.setLayoutParams(layoutParams);
            coverImage = (ImageView) itemView.findViewById(R.id.media_cover);
            videoFlagImage = (ImageView) itemView.findViewById(R.id.media_video_flag);
            uploadTipText = (TextView) itemView.findViewById(R.id.media_upload_tip);
            reloadLayout = (LinearLayout) itemView.findViewById(R.id.layout_rm_reload);
            reuploadLayout = (LinearLayout) itemView.findViewById(R.id.layout_re_upload);
            progressBar = (ProgressBar) itemView.findViewById(R.id.upload_progress);
            progressValueText = (TextView) itemView.findViewById(R.id.upload_progress_value);
            reloadLayout.setVisibility(View.GONE);
            reuploadLayout.setVisibility(View.GONE);
            reloadLayout.setOnClickListener(this);
            reuploadLayout.setOnClickListener(this);
            loadThumbnail();
            return itemView;
        }

        private void loadThumbnail() {

            // Videos get a thumbnail from the file path and also show the video badge; images are
            // looked up by store id and path. Both are requested at 100x100 and then rounded with
            // radius 32.
            if (media.isVideo()) {
                thumbnail = ThumbnailCache.getInstance().getVideoThumbnail(
                        media.getPath(), 100, 100,
                        MediaStore.Video.Thumbnails.MINI_KIND, false);
                videoFlagImage.setVisibility(View.VISIBLE);
            } else {
                thumbnail = ThumbnailCache.getInstance().getThumbnail(
                        media.getId(), media.getPath(), 100, 100, false);
                videoFlagImage.setVisibility(View.INVISIBLE);
            }
            thumbnail = BitmapUtil.roundCorners(thumbnail, 32);
            coverImage.setImageBitmap(thumbnail);
            // The row is reset to the 0% uploading state here, which is why retryUpload calls this
            // method to start over.
            reloadLayout.setVisibility(View.GONE);
            reuploadLayout.setVisibility(View.GONE);
            progressValueText.setVisibility(View.VISIBLE);
            progressValueText.setText("0%");
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            uploadTipText.setText(getResources().getString(R.string.uploading));
            uploadTipText.setTextColor(Color.parseColor("#767d87"));
        }

        public void updateProgress(int progress) {
            // Posting through the handler lets the upload threads report progress without touching
            // the views themselves.
            handler.post(new TourvidsProgressRunnable(this, progress));
        }

        /**
         * 服务器上传结果
         */
        @Override
        public void onResult(int result, int location) {
            // Result from MediaInfoManager.uploadMedia: 1 and 2 mean success, and location is used
            // as the media's server id. On success the row shows 100%, the local media is updated,
            // and TourvidsCompleteRunnable is posted 500 ms later. The card opens only when no
            // activity page is waiting, for example when pendingAtyId is -1.
            uploadState = -1;
            if (result == 1 || result == 2) { // 上传成功
                updateProgress(100);
                showUploadSuccess();
                deleteOrUnlinkMedia(location);
                handler.postDelayed(new TourvidsCompleteRunnable(this), 500);
                // 获取上传后的媒体并打开卡片
                queryAndShareMedia(location, result == 2, (pendingAtyId != -1
                        ? false : true)); // 有待打开的活动时不直接打开卡片
                if (!media.isVideo()) {
                    markImageDescription();
                }
            } else { // 上传失败
                // Failure clears serverNotified and shows the retry controls, so a retry can
                // report to the server again.
                serverNotified = false;
                showUploadFailed();
            }
        }

        /**
         * 查找上传后的媒体，需要时打开其卡片页
         */
        private void queryAndShareMedia(int location, boolean local, boolean open) {
            // A result of 2 looks the media up in MediaInfoManager's cached user medias by id; any
            // other success queries the server, and TourvidsMapResultCallback receives the id and
            // the open flag.
            if (local) {
                for (RemoteMedia remoteMedia : MediaInfoManager.getInstance().getUserMedias()) {
                    if (remoteMedia.getId() == location && open) {
                        openMediaScanCard(remoteMedia, thumbnail);
                    }
                }
            } else {
                MediaInfoManager.getInstance().queryMedia(String.valueOf(location),
                        new TourvidsMapResultCallback(this, location, open));
            }
        }

        /**
         * 上传成功后删除临时文件或更新本地媒体列表
         */
        private void deleteOrUnlinkMedia(int location) {
            // 更新视频信息
            media.getVideoServer().setId(location);
            // An id of -1 marks media not taken from the system media store, since
            // getMediaItemFromUri fills the id from MediaStore _ID; that source file is deleted.
            // Store media is instead removed from the "tourvids" group of MediaLibrary.
            if (media.getId() == -1) {
                // 非系统库视频直接删除源文件
                File file = new File(media.getPath());
                if (file.exists()) {
                    file.delete();
                }
            } else {
                // 从tourvids相册组中移除此媒体
                HashMap<String, List<MediaItemBean>> map = MediaLibrary.getMediaMap();
                if (map == null) {
                    return;
                }
                List<MediaItemBean> list = map.get("tourvids");
                if (list == null) {
                    return;
                }
                // Scans backwards and stops at the first id match; the list entry gets the server
                // id and tags copied in before it is removed. A missing map or group ends the
                // method early.
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (media.getId() == list.get(i).getId()) {
                        // 找到目标视频列表项
                        list.get(i).getVideoServer().setId(location);
                        list.get(i).setTags(media.getTags()); // 将本地标签更新
                        list.remove(i);
                        break;
                    }
                }
            }
        }

        /**
         * 更新本地标签
         */
        boolean updateMediaTags(String tags) {

            // Writes the tags to the system video store row with this id and counts it a success
            // only when exactly one row changed; media with id -1 has no row, so it reports true
            // without writing.
            if (media.getId() != -1) {
                ContentValues values = new ContentValues(1);
                values.put(MediaStore.Video.Media.TAGS, tags);
                int ret = getContentResolver().update(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        values, MediaStore.Video.Media._ID + "="
                                + media.getId(), null);
                if (ret == 1) {
                    media.setTags(tags);
                } else {
                    Logger.log("TourvidsMainActivity", "update tag failed");
                }
                return (ret == 1);
            } else {
                return true;
            }
        }

        private boolean markImageDescription() {

            // Stamps the fixed text "tourvids#1" into the image row's DESCRIPTION column; the
            // return value is true only when exactly one row was updated.
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.DESCRIPTION,
                    "tourvids#1");
            int ret = getContentResolver().update(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values,
                    MediaStore.Images.Media._ID + "=" + media.getId(), null);
            return (ret == 1);
        }

        /**
         * 通知后台服务器
         */
        final synchronized void notifyServerUpload() {

            // Synchronized on the item, so two callers cannot both pass the check before
            // serverNotified is set. uploadState becomes CREATE_POINTS before the request, and the
            // outcome comes back through this item's onResult.
            if ((!serverNotified && media.isVideo() && mediaReady && uploadReady)
                || (!media.isVideo() && uploadReady)) {
                Logger.log("TourvidsMainActivity", "processNotifyServer");
                serverNotified = true;
                uploadState = CREATE_POINTS;
                // 仅需等待图片文件就绪，或是同时等待视频文件和服务器上媒体信息就绪
                MediaInfoManager.getInstance().uploadMedia(media, mediaType, shareDescription,
                        description, title, location, selectTags, this);
            }

        }

        /**
         * 准备上传到云端的封面文件
         */
        final void prepareUploadFile() {
            // 获取准备好的第一帧图片
            String location = "";
            // Videos need a generated cover, which is made only once. Images use their own file as
            // the cover.
            if (media.isVideo()) {
                // 不复写视频缩略图
                if (thumbnailFile == null) {
                    // 获取视频第一帧作为标题图片
                    int orientation = 0;
                    try {
                        // A missing or non-numeric orientation leaves 0. For 90 or 270 the cover
                        // height is derived as width*9/16 in integer math; for example width 1080
                        // gives 9720/16 = 607.
                        orientation = Integer.valueOf(media.getOrientation());
                    } catch (Exception e) {

                    }
                    int thumbnailWidth = media.getWidth();
                    int thumbnailHeight = media.getHeight();
                    if (orientation == 270 || orientation == 90) {
                        thumbnailHeight = thumbnailWidth * 9 / 16;
                    }
                    Bitmap cover = extractVideoThumbnail(
                            media.getPath(),
                            thumbnailWidth,
                            thumbnailHeight,
                            2);
                    // The cover is a PNG in the cache directory named by the time of day; at
                    // 14:05:09 it becomes <cacheDir>/14:05:09.png.
                    String coverPath = getCacheDir() + File.separator
                            + (new SimpleDateFormat("HH:mm:ss")).format(new Date(System
                            .currentTimeMillis())) + ".png";
                    // The bitmap is recycled right after saving, since only the file is needed
                    // from here on.
                    if (cover != null) {
                        thumbnailFile = BitmapUtil.saveBitmapToFile(cover, coverPath);
                        cover.recycle();
                    }
                }
                // Without a cover file the row shows failure and uploadReady is cleared; location
                // then stays empty, so no photo upload is started.
                if (thumbnailFile != null) {
                    location = thumbnailFile.getPath();
                } else {
                    showUploadFailed();
                    uploadReady = false;
                }
            } else {
                location = media.getPath();
            }
            // 上传封面照片文件
            if (!TextUtils.isEmpty(location)) {
                // The cover upload's outcome is handled by TourvidsCoverUploadListener.
                CloudManager.getInstance().uploadPhoto(location, new TourvidsCoverUploadListener(this));
            }
        }

        final void uploadFile() {
            // 上传媒体文件
            CloudManager.getInstance().uploadFile(new File(media.getPath()),
                    new TourvidsVideoUploadListener(this));
            // The state is set to UPLOADING right after the file is handed to CloudManager; the
            // network receiver, confirmMobileUpload and stopUpload decide between pause, resume
            // and cancel on this value.
            uploadState = UPLOADING;
        }

        public void startUpload() {
            // Each call starts a new background thread running TourvidsUploadRunnable;
            // resumeUpload, retryUpload and startNextUpload all start uploads this way.
            new Thread(new TourvidsUploadRunnable(this)).start();
        }

        /**
         * 重新上传
         */
        private void retryUpload() {
            // The row is reset to 0% before the new attempt starts.
            uploadFinished = true;
            loadThumbnail();
            startUpload();
        }

        /**
         * 上传失败
         */
        final void showUploadFailed() {
            // 显示上传失败
            uploadState = -1;
            // uploadState is reset to idle on the line above before the failure UI is posted, so a
            // later network change takes the restart path rather than trying to resume.
            handler.post(new TourvidsUploadFailedRunnable(this));
        }

        /**
         * 上传成功
         */
        final void showUploadSuccess() {
            // Posted through the handler for the same reason as progress updates.
            handler.post(new TourvidsUploadOkRunnable(this));
        }

        /**
         * 移除上传条目并开始下一个上传
         */
        public void removeItemView(boolean delay) {
            // Removes the row, deletes an image item's cover file if one exists, clears
            // currentUpload, and then advances the queue.
            uploadTabLayout.removeView(itemView);
            itemView = null;
            if (!media.isVideo() && thumbnailFile != null) {
                thumbnailFile.delete();
            }
            currentUpload = null;
            startNextUpload();
        }

        @Override
        public void onClick(View v) {
            // The two buttons made visible after a failure: one drops the item and moves on, the
            // other uploads it again.
            switch (v.getId()) {
                case R.id.layout_rm_reload:
                    removeItemView(false);
                    break;
                case R.id.layout_re_upload:
                    this.retryUpload();
                    break;
            }
        }

        public void discardItemView() {
            // Same view cleanup as removeItemView, but currentUpload and the queue are left alone;
            // stopUpload clears currentUpload itself.
            uploadTabLayout.removeView(itemView); // 放弃当前上传
            itemView = null;
            if (!media.isVideo() && thumbnailFile != null) {
                thumbnailFile.delete();
            }
        }
    }

    /**
     * 刷新用户统计数字
     */
    public void onFullscreenEnter() {

        // Anonymous users see zeros. Otherwise negative counts are clamped to 0 in the shared
        // UserStats object itself; for example, a videoNum of -1 is stored and shown as 0.
        if (session.isAnonymous()) {
            uploadCountText.setText("0");
            focusCountText.setText("0");
            fansCountText.setText("0");
        } else {
            UserStats stats = session.getUserStats();
            if (stats.videoNum < 0) {
                stats.videoNum = 0;
            }
            if (stats.concernNum < 0) {
                stats.concernNum = 0;
            }
            if (stats.fansNum < 0) {
                stats.fansNum = 0;
            }
            uploadCountText.setText(String.valueOf(stats.videoNum));
            focusCountText.setText(String.valueOf(stats.concernNum));
            fansCountText.setText(String.valueOf(stats.fansNum));
            shareViaFacebook();
        }
    }

    private void shareViaFacebook() {
        // 是否有未读消息
        UserStats stats = session.getUserStats();
        // Adds the four unread counts; for example 2 comments, 0 follows, 1 like and 0 system
        // messages give 3, which shows the dot for a logged-in user.
        int all = stats.unreadComment + stats.unreadConcern
                + stats.unreadLike;
        all += stats.unreadSysmsg;
        if (session.isAnonymous()) {
            unreadDot.setVisibility(View.INVISIBLE);
        } else {
            unreadDot.setVisibility(all > 0 ? View.VISIBLE
                    : View.INVISIBLE);
        }
        // Picks one of four personal-tab icons: selected or unselected from currentTab, each with
        // or without the message badge. This is why switchTab calls this method after updating
        // currentTab.
        if (currentTab != PERSONAL_TAB) {
            if (all > 0 && !session.isAnonymous()) {
                personalTabIcon.setImageResource(R.drawable.personal_unselect_msg);
            } else {
                personalTabIcon.setImageResource(R.drawable.personal_unselect);
            }
        } else {
            if (all > 0 && !session.isAnonymous()) {
                personalTabIcon.setImageResource(R.drawable.personal_select_msg);
            } else {
                personalTabIcon.setImageResource(R.drawable.personal_select);
            }
        }
    }

    /**
     * 打开个人资料
     */
    private void buildShareTitle() {
        // Skipped while dragging; anonymous users get showShareDialog. PersonalInfoActivity uses
        // request code 2507, so its result refreshes the name and head.
        if (!dragging) {
            if (session.isAnonymous()) {
                showShareDialog();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, PersonalInfoActivity.class);
                startActivityForResult(intent, 2507);
            }
        }
    }

    /**
     * 打开已上传的媒体
     */
    private void buildShareUrl() {
        // Opens the user's uploaded media with their account id; request code 2509 sends the
        // result on to the map fragment.
        if (!dragging) {
            if (session.isAnonymous()) {
                showShareDialog();
            } else {
                Intent intent = new Intent(TourvidsMainActivity.this,
                        UploadedMediaActivity.class);
                intent.putExtra("USER_ID", session.getAccount()
                        .getId());
                startActivityForResult(intent, 2509);
            }
        }
    }

    /**
     * 简易获取视频缩略图的方法
     *
     * @param videoPath
     *            视频文件的路径
     * @param width
     *            指定输出视频缩略图的宽度
     * @param height
     *            指定输出视频缩略图的高度度
     * @param kind
     *            参照MediaStore.Images.Thumbnails类中的常量MINI_KIND和MICRO_KIND。
     *            其中，MINI_KIND: 512 x 384，MICRO_KIND: 96 x 96
     * @return 指定大小的视频缩略图
     */
    public Bitmap extractVideoThumbnail(String videoPath, int width,
                                        int height, int kind) {
        Bitmap bitmap = null;

        if (bitmap == null) {
            // The frame of the requested kind is scaled and cropped to width x height;
            // OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle the intermediate frame.
            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }

        return bitmap;
    }

    /**
     * 打开关注
     */
    private void reportShareSuccess() {
        // Opens FansActivity for the current user with QUERY_TYPE 0; openFocus differs only in
        // passing 1.
        if (!dragging) {
            if (session.isAnonymous()) {
                showShareDialog();
            } else {
                Intent intent = new Intent(TourvidsMainActivity.this,
                        FansActivity.class);
                intent.putExtra("QUERY_TYPE",
                        0);
                intent.putExtra("USER_ID", session.getAccount()
                        .getId());
                startActivity(intent);
            }
        }
    }

    /**
     * 打开粉丝
     */
    private void openFocus() {
        // Same login and drag checks as the other counter entries, with QUERY_TYPE 1.
        if (!dragging) {
            if (session.isAnonymous()) {
                showShareDialog();
            } else {
                Intent intent = new Intent(TourvidsMainActivity.this,
                        FansActivity.class);
                intent.putExtra("QUERY_TYPE",
                        1);
                intent.putExtra("USER_ID", session.getAccount()
                        .getId());
                startActivity(intent);
            }
        }
    }

    /**
     * 草稿详情
     */
    private void openDrafts() {
        // Opens without a login check, unlike the notices and counter entries.
        Intent intent = new Intent(TourvidsMainActivity.this,
                DraftActivity.class);
        startActivity(intent);
    }

    /**
     * 通知消息
     */
    private void openNotices() {
        // Notices require a logged-in user; anonymous users get showShareDialog instead.
        if (session.isAnonymous()) {
            showShareDialog();
        } else {
            Intent intent = new Intent(TourvidsMainActivity.this,
                    NoticesActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 好友
     */
    private void openFriends() {
        // Opens with no login check and no drag check.
        Intent intent = new Intent(TourvidsMainActivity.this,
                FriendsMoreActivity.class);
        startActivity(intent);
    }

    /**
     * 系统设定
     */
    private void openSettings() {
        Intent intent = new Intent(TourvidsMainActivity.this,
                com.beltazo.tourvids.self.activity.SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * 切换到地图页
     */
    private void showMapTab() {
        // The guard avoids rebuilding the transaction when the map is already showing.
        if (currentTab != MAP_TAB) {
            switchTab(MAP_TAB, true);
        }
    }

    /**
     * 切换到发现页
     */
    private void showDiscoveryTab() {
        // Has no guard, so tapping discovery again reruns switchTab and shows the existing
        // fragment again.
        switchTab(DISCOVERY_TAB, true);
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // Starts the camera without expecting a result and changes no tab state.
        startActivity(new Intent(this, CameraMainActivity.class));
    }

    /**
     * 切换到个人页
     */
    private void showPersonalTab() {
        // The personal tab shows the map fragment with the detail card on top. Tapping it again
        // while it is selected does nothing, so the card keeps its current size.
        if (currentTab != PERSONAL_TAB) {
            switchTab(PERSONAL_TAB, true);
            showSelfDetail();
        }
    }

    /**
     * 显示个人详情
     */
    private void showSelfDetail() {
        // The card's content is refreshed before it is shown, and bringToFront makes it draw above
        // the fragment container.
        openWeiboImageShare();
        selfDetailLayout.bringToFront();
        selfDetailLayout.requestLayout();
        selfDetailLayout.invalidate();
        selfDetailLayout.setVisibility(LinearLayout.VISIBLE);
    }

    /**
     * 刷新个人详情
     */
    void openWeiboImageShare() {
        // onFullscreenEnter already updates the unread indicators for logged-in users; the extra
        // call here covers the anonymous case, where the dot must be hidden.
        openFacebookShare();
        onFullscreenEnter();
        shareViaFacebook();
    }

    /**
     * 显示用户昵称、头像和性别
     */
    private void openFacebookShare() {
        LoginAccount ac = session.getAccount();
        // Anonymous users get the not-logged-in text and the default head. For others, an empty
        // head url also falls back to the default, and any other url is loaded by ImageLoader
        // using RequestManager's display options.
        if (ac.getLoginType() == LoginType.ANONYMOUS) {
            nicknameText.setText(R.string.not_login);
            headImage.setImageResource(R.drawable.male_head_big);
        } else {
            nicknameText.setText(ac.getNickname());
            if (TextUtils.isEmpty(ac.getHeadUrl())) {
                headImage.setImageResource(R.drawable.male_head_big);
            } else {
                ImageLoader.getInstance().displayImage(
                        ac.getHeadUrl(), headImage,
                        RequestManager.getDisplayOptions(), new TourvidsCoverImageListener(this));
            }
            if (!TextUtils.isEmpty(ac.getGender())) {
                // Gender "0" shows the female flag; any other value, or no value, shows the male
                // flag.
                if (ac.getGender().equals("0")) {
                    genderIcon.setImageResource(R.drawable.female_flag);
                } else {
                    genderIcon.setImageResource(R.drawable.male_flag);
                }
            } else {
                genderIcon.setImageResource(R.drawable.male_flag);
            }
        }
        // The gender flag is hidden for anonymous users, since the branch above set no flag for
        // them.
        genderIcon
                .setVisibility(ac.getLoginType() == LoginType.ANONYMOUS ? View.GONE
                        : View.VISIBLE);
    }

    /**
     * 注册网络状态监听器
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is kept in a field so that shareToQqDirect can unregister this same
        // instance.
        networkReceiver = new TourvidsMainActivity.NetworkStateReceiver();
        registerReceiver(networkReceiver, filter);
    }

    /**
     * 初始化界面
     */
    private void openWeiboVideoShare() {
        // Registering as a session listener is what routes onLogout and onLoginStatus to this
        // activity. fragmentManager must be set before the first switchTab.
        session.addSessionListener(this);

        fragmentManager = getSupportFragmentManager();
        // 添加地图碎片
        switchTab(MAP_TAB, true);

        registerNetworkReceiver();

        openWeiboImageShare();

        // 检测是否启动通知页面
        if (getIntent() != null
                && getIntent().getBooleanExtra("SYS_ITEM_PUSH",
                false)) {

            Bundle locaBundle = getIntent().getExtras();
            if (locaBundle != null) {
                int sysIndex = locaBundle.getInt("SYS_ITEM_INDEX", -1);
                if (sysIndex != -1) {
                    Intent intent = new Intent(this, NoticesActivity.class);
                    intent.putExtra("SYS_ITEM_PUSH", true);
                    intent.putExtra("SYS_ITEM_INDEX", getIntent()
                            .getIntExtra("SYS_ITEM_INDEX", 0));
                    startActivity(intent);
                } else {
                    String url = locaBundle.getString("WEB_URL");
                    if (!TextUtils.isEmpty(url)) {
                        // 跳转页面
                        Intent intent = new Intent(this, WebAtyActivity.class);
                        intent.putExtra("WEB_URL", url);
                        startActivity(intent);
                    }
                }
            }
        }

    }

    /**
     * 处理选择的媒体，跳转到视频处理页面
     *
     * @param data
     *            界面数据
     */
    private void handleVideoIntent(Intent data) {
        // An intent without a uri is ignored. The bean from getMediaItemFromUri may be null, and
        // it is passed to VideoProcessMainActivity as is, with request code 5003.
        Uri uri = data.getData();
        if (uri == null) {
            return;
        }
        MediaItemBean selectedItem = getMediaItemFromUri(uri);
        Intent intent = new Intent(TourvidsMainActivity.this,
                VideoProcessMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("MEDIA_ITEM_BEAN", selectedItem);
        intent.putExtras(bundle);
        startActivityForResult(intent, 5003);
    }

    /**
     * 分享上传完成的媒体
     */
    void shareUploadedMedia(UploadItem item) {
        Logger.log("TourvidsMainActivity", "share0");
        // Shares only when the user chose a share type (non-zero). The server id set after upload
        // is parsed into data.id, and hasLocalImage is true only for images; the outcome arrives
        // in onShareResult.
        if (item.shareType != 0) {
            Share3rdActivity.ShareData data = new Share3rdActivity.ShareData();
            data.title = item.shareDescription; // the text shared (item.title holds the thumbnail's address)
            data.imageUrl = item.title;
            data.localImagePath = item.media.getPath();
            data.location = item.location;
            data.thumbBitmap = item.thumbnail;
            data.hasLocalImage = !item.media.isVideo();
            data.id = Integer.valueOf(item.media.getVideoServer().getId());
            data.sha = item.media.getSHA1();
            data.type = item.shareType;
            data.description = item.shareDescription;
            data.author = session.getAccount().getNickname();
            data.useDirectShare = true;
            startShare(data);
        }
    }

    /**
     * 打开视频或图片的卡片页
     *
     * @param media
     *            展示详情的视频
     * @param thumbnail
     *            视频的缩略图
     */
    void openMediaScanCard(RemoteMedia media, Bitmap thumbnail) {
        // A null media is ignored. The card is opened by media id with request code 2504, whose
        // result goes to the map fragment.
        if (media != null) {
            // 扫描卡片
            Intent intent = new Intent(this,
                    MediaScanCardActivity.class);
            intent.putExtra(
                    "MEDIA_LIST_ID", media.getId());
            intent.putExtra("MEDIA_TYPE", 3);
            intent.putExtra("MEDIA_SOURCE",
                    5);
            startActivityForResult(intent, 2504);
        }
    }

    /**
     * 个人详情弹框回弹动画
     */
    private void animateCardHeight(int offset) {
        int height = selfDetailLayout.getLayoutParams().height;
        // Hands the current height and the signed offset from onTouch to
        // TourvidsCollapseAnimation, which runs through the handler.
        handler.post(new TourvidsCollapseAnimation(this, height, offset));
    }

    /**
     * 根据URI读取媒体信息
     *
     * @param uri
     *            媒体文件链接
     */
    private MediaItemBean getMediaItemFromUri(Uri uri) {
        Cursor cursor = null;
        String[] projection = { MediaStore.Video.Media.DATA };
        MediaItemBean items = null;
        try {
            // Only content uris are read; any other scheme returns null. Any exception, such as a
            // null cursor or a column missing for getColumnIndexOrThrow, is logged and also gives
            // null, and the cursor is always closed in finally.
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor.moveToFirst()) {
                    // 以下数据均为物理存储属性
                    int id;
                    long dateTaken, size;
                    String pathName, mimeType, title, album, tags, artist, orientation;
                    int width, height, duration;
                    album = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
                    id = cursor.getInt(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                    title = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
                    pathName = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                    mimeType = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                    String path = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    duration = cursor.getInt(cursor
                            .getColumnIndex(MediaStore.Video.Media.DURATION));
                    size = cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Video.Media.SIZE));
                    width = cursor.getInt(cursor
                            .getColumnIndex(MediaStore.Video.Media.WIDTH));
                    height = cursor.getInt(cursor
                            .getColumnIndex(MediaStore.Video.Media.HEIGHT));
                    dateTaken = cursor
                            .getLong(cursor
                                    .getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED));
                    String date = WatermarkRenderer.formatDate(dateTaken);
                    tags = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Video.Media.TAGS));
                    cursor.getString(cursor
                            .getColumnIndex(MediaStore.Video.Media.DESCRIPTION));
                    artist = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    double longitude = cursor
                            .getDouble(cursor
                                    .getColumnIndex(MediaStore.Images.ImageColumns.LONGITUDE));
                    double latitude = cursor
                            .getDouble(cursor
                                    .getColumnIndex(MediaStore.Images.ImageColumns.LATITUDE));
                    // EXIF rotation tags become degree strings, so ROTATE_90 gives "90"; normal,
                    // undefined and flip tags, or a read error, leave "0". prepareUploadFile later
                    // parses this string to size the cover.
                    orientation = "0";
                    try {
                        ExifInterface exif = new ExifInterface(path);
                        int orientationTag = exif.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_UNDEFINED);

                        switch (orientationTag) {
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                orientation = "270";
                                break;
                            case ExifInterface.ORIENTATION_NORMAL:
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                orientation = "90";
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                orientation = "180";
                                break;
                        }
                    } catch (IOException e) {
                        Logger.log("TourvidsMainActivity", e.getMessage());
                        orientation = "0";
                    }
                    // The id comes from the store's _ID, so later id != -1 checks treat this media
                    // as a store item rather than a temporary file.
                    items = new MediaItemBean(id, dateTaken, date, size, path,
                            mimeType, album, pathName, title, duration,
                            width, height, artist, tags, orientation,
                            longitude, latitude, 0d, "-1");
                }
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {

            }

        } catch (Exception e) {
            Logger.log("TourvidsMainActivity", e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return items;
    }

    private class NetworkStateReceiver extends BroadcastReceiver {

        /**
         * 网络改变后提醒上传
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            // Refreshes the global connection and Wi-Fi flags on every connectivity broadcast;
            // Wi-Fi autoplay is on only when the user's setting is 1 and Wi-Fi is connected right
            // now.
            GlobalBean.setNetworkState(RequestUrls.isNetworkAvailable(), RequestUrls.isWifiConnected());
            GlobalBean.setWifiAutoPlay((session.getUserStats()
                    .wifiAutoPlay == 1) && GlobalBean.wifiConnected);

            // A transfer already running is re-checked once per change while no dialog is pending:
            // uploadStarted blocks repeat prompts until resumeUpload, showNoNetworkToast or
            // stopUpload clears it, and a user who already accepted mobile data is not asked
            // again.
            if (GlobalBean.connected && uploadState == UPLOADING
                    && !uploadStarted && !GlobalBean.uploadConfirmed) {
                uploadStarted = true;
                // 询问上传
                confirmMobileUpload();
            }
            if (mapFragment != null) {
                mapFragment.onSessionReady();
            }
        }
    }

    /**
     * 询问是否使用移动网络上传
     */
    private synchronized void confirmMobileUpload() {
        // Wi-Fi resumes directly. On mobile data without earlier consent, a running transfer is
        // paused and the user is asked through TourvidsConfirmDialogListener and
        // TourvidsShowDialogListener. Earlier consent resumes; no network at all only shows a
        // toast.
        if (GlobalBean.wifiConnected) {
            resumeUpload();
        } else {
            if (GlobalBean.networkAvailable) {
                if (!GlobalBean.uploadConfirmed) {
                    // 停止上传
                    if (uploadState == UPLOADING) {
                        CloudManager.getInstance().pauseUpload();
                    }
                    // 弹出是否移动网络上传对话狂
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getResources().getString(R.string.video_upload_use_mobile_net_message));

                    builder.setTitle(getResources().getString(
                            R.string.str_notice));
                    builder.setPositiveButton(
                            getResources().getString(R.string.str_yes),
                            new TourvidsConfirmDialogListener(this));
                    builder.setNegativeButton(
                            getResources().getString(R.string.str_no),
                            new TourvidsShowDialogListener(this));
                    builder.create().show();
                } else {
                    // 继续上传
                    resumeUpload();
                }
            } else {
                showNoNetworkToast();
            }
        }
    }

    /**
     * 继续上传
     */
    final void resumeUpload() {
        // A paused transfer in the UPLOADING state is resumed inside CloudManager; in any other
        // state the current item starts from scratch on a new thread, so currentUpload must be
        // set.
        uploadStarted = false;
        if (uploadState == UPLOADING) {
            CloudManager.getInstance().resumeUpload();
        } else {
            currentUpload.startUpload();
        }
    }

    /**
     * 无网络连接时提示
     */
    private void showNoNetworkToast() {
        // The toast is shown only when idle, so losing the network during a transfer or a server
        // report shows nothing.
        uploadStarted = false;
        if (uploadState == -1) {
            ToastHelper.showNetUnavailableToast();
        }
    }

    /**
     * 停止上传
     */
    final void stopUpload() {

        // Idle: the row is dropped. UPLOADING: the transfer is cancelled first. In the
        // CREATE_POINTS state neither branch runs and the item stays. Unlike removeItemView, this
        // method does not start the next queued item.
        uploadStarted = false;
        if (uploadState == -1) {
            currentUpload.discardItemView();
            currentUpload = null;
            return;
        } else if (uploadState == UPLOADING) {
            uploadState = -1;
            CloudManager.getInstance().cancelUpload();
            currentUpload.discardItemView();
            currentUpload = null;
        }
    }

    /**
     * 碎片切换
     *
     * @param tab
     *            选择切换的碎片
     * @param clean
     *            是否先隐藏现有碎片
     */
    private void switchTab(int tab, boolean clean) {
        // 通知所有按钮监听器
        notifyTabSelected(tab);
        // Listeners are told first, and notifyTabSelected also resets all icons and updates
        // currentTab; this method then marks the chosen icon and shows or lazily adds its
        // fragment. The final unread refresh may replace the personal icon with its badge version.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 隐藏现有碎片
        if (clean) {
            hideFragments(transaction);
        }
        switch (tab) {
            case MAP_TAB:
                mapTabIcon.setImageResource(R.drawable.map_select);
                if (mapFragment == null) {
                    mapFragment = new MapFragment();
                    transaction.add(R.id.activityTourvidsMain_fragment_container, mapFragment);
                } else {
                    transaction.show(mapFragment);
                }
                break;
            case PERSONAL_TAB:
                personalTabIcon.setImageResource(R.drawable.personal_select);
                // 使用地图碎片
                if (mapFragment == null) {
                    mapFragment = new MapFragment();
                    transaction.add(R.id.activityTourvidsMain_fragment_container, mapFragment);
                } else {
                    transaction.show(mapFragment);
                }
                break;
            case DISCOVERY_TAB:
                discoveryTabIcon.setImageResource(R.drawable.discovery_select);
                if (discoveryFragment == null) {
                    discoveryFragment = new DiscoveryFragment();
                    transaction.add(R.id.activityTourvidsMain_fragment_container, discoveryFragment);
                } else {
                    transaction.show(discoveryFragment);
                }
                break;
        }
        transaction.commit();
        // 更新未读消息提示
        shareViaFacebook();
    }

    /**
     * 隐藏所有碎片
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Each check covers a fragment that has not been created yet.
        if (mapFragment != null) {
            transaction.hide(mapFragment);
        }
        if (discoveryFragment != null) {
            transaction.hide(discoveryFragment);
        }
    }

    /**
     * 通知所有按钮监听器改变样式
     */
    private void notifyTabSelected(int tab) {
        // The card is hidden for any tab but personal. For tab values other than 2, which 0, 1 and
        // 3 all are, every icon is reset to unselected so switchTab can mark only the chosen one.
        for (TabListener tabListener : tabListeners) {
            tabListener.onTabSelected(tab);
        }
        if (tab != PERSONAL_TAB) {
            selfDetailLayout.setVisibility(View.INVISIBLE);
        }
        if (tab != 2) {
            mapTabIcon.setImageResource(R.drawable.map_unselect);
            discoveryTabIcon.setImageResource(R.drawable.discovery_unselect);
            personalTabIcon.setImageResource(R.drawable.personal_unselect);
        }
        if (currentTab != tab) {

        }
        currentTab = tab;

        // 在其他页面不显示上传进度
        if (tab != MAP_TAB) {
            uploadTabLayout.setVisibility(View.INVISIBLE);
        } else if (uploadQueue.size() != 0 || currentUpload != null) {
            uploadTabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 开始上传队列中的下一个文件
     */
    private void startNextUpload() {
        // With an empty queue nothing happens and currentUpload keeps whatever value it has.
        // Otherwise the head is started directly with startUpload, not through
        // confirmMobileUpload, and one waiting item moves up. Example: queue [B,C], pending [D]
        // gives current B, queue [C,D], pending empty.
        if (uploadQueue.size() > 0) {
            currentUpload = uploadQueue.remove(0); // 当前上传的文件移出
            currentUpload.startUpload(); // 开始上传
            if (pendingQueue.size() > 0) {
                // 将等待中的文件加入上传队列
                UploadItem queuedItem = pendingQueue.remove(0);
                // The row view is added through View.post, so it is created on the UI thread even
                // when this method runs elsewhere.
                uploadTabLayout.post(new TourvidsAddViewRunnable(this, queuedItem));
                uploadQueue.add(queuedItem);
            }
        }
    }

    /**
     * 分享结束后打开待处理的活动页面并继续上传
     */
    @Override
    public void onShareResult(int resultCode, boolean success) {
        // The waiting activity page is opened once and its id cleared, then the upload queue
        // advances.
        super.onShareResult(resultCode, success);
        // 根据想要跳转的ID进行跳转
        if (pendingAtyId != -1) {
            openRecommendWeb(pendingAtyId);
            pendingAtyId = -1;
        }
        startNextUpload();
    }

    /**
     * 根据推荐内容Web页面的ID生成对应的界面
     *
     * @param pendingAtyId
     *            Web页面对应的ID
     */
    final void openRecommendWeb(int pendingAtyId) {
        // A non-zero source means the id came from the recommendation list: the article is found
        // in RecommendCache by id and opened with request code 2508, so coming back switches to
        // discovery; an unknown id does nothing. Source 0 opens the session's current activity url
        // and expects no result.
        if (atySource != 0) {
            RecommendArticle of = null;
            List<RecommendArticle> recommendList = RecommendCache
                    .getInstance().getArticles();
            for (RecommendArticle recommend : recommendList) {
                if (recommend.getId() == pendingAtyId) {
                    of = recommend;
                    break;
                }
            }
            if (of == null) {
                return;
            }
            // 跳转界面
            Intent intent = new Intent(this, WebAtyActivity.class);
            intent.putExtra("WEB_URL", of.getHtmlUrl());
            intent.putExtra("ATY_ID", of.getId());
            intent.putExtra("ATY_SOURCE", 1);
            startActivityForResult(intent, 2508);
        } else {
            ActivityInfo info = session.getActivityInfo();
            // 跳转界面
            Intent intent = new Intent(this, WebAtyActivity.class);
            intent.putExtra("WEB_URL", info.url);
            intent.putExtra("ATY_SOURCE", 0);
            startActivity(intent);
        }
    }

    /**
     * 取消上传并注销监听器
     */
    final void shareToQqDirect() {
        // Only cancels when an upload is current. This runs both from onDestroy and before the
        // exit on the back key.
        if (currentUpload != null) {
            CloudManager.getInstance().cancelUpload();
        }
        // 注销网络状态监听器
        unregisterReceiver(networkReceiver);
        session.removeSessionListener(this);
    }
}
