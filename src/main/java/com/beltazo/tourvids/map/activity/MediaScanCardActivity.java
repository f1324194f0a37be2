/*
 * Shows a swipeable pager of media cards from MediaInfoManager, with like, comment, share and
 * report actions on the current card and a landscape full-screen mode. onCreate binds the views in
 * initProcessingBar, then shareToQqDirect wires the pager and calls loadMediaList, which reads the
 * list keys and start page from the intent and builds a MediaScanAdapter. currentPosition,
 * isLandscape and mediaList are shared state: pager callbacks move currentPosition, and
 * buildShareUrl re-lays the screen from isLandscape on every orientation or fullscreen change.
 * Once an orientation is requested explicitly, orientationLocked stops onConfigurationChanged from
 * switching layouts. setResultIntent reports comment, like and delete changes back to the caller.
 */
package com.beltazo.tourvids.map.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.Share3rdActivity;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.callback.ActionCallback;
import com.beltazo.tourvids.callback.UserClickListener;
import com.beltazo.tourvids.discovery.recommend.RecommendTag;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;
import com.beltazo.tourvids.map.ReportPopupWindow;
import com.beltazo.tourvids.map.ReportPopupWindow.ReportListener;
import com.beltazo.tourvids.map.adapter.MediaScanAdapter;
import com.beltazo.tourvids.map.adapter.MediaScanAdapter.FullscreenCallback;
import com.beltazo.tourvids.map.adapter.MediaScanAdapter.OnFullscreenListener;
import com.beltazo.tourvids.map.adapter.MediaScanAdapter.OnMediaLoadListener;
import com.beltazo.tourvids.map.adapter.MediaScanAdapter.OnMediaSelectListener;
import com.beltazo.tourvids.map.adapter.MediaScanAdapter.OnTagClickListener;
import com.beltazo.tourvids.map.data.MediaInfoManager;
import com.beltazo.tourvids.self.activity.UserMediaActivity;
import com.beltazo.tourvids.self.sysinfo.SysInfoManager;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.session.interfaces.LogoutListener;
import com.beltazo.tourvids.share.dialog.ShareDialog2;
import com.beltazo.tourvids.thirdparty.LoginAccount;
import com.beltazo.tourvids.thirdparty.api.RequestUrls;
import com.beltazo.tourvids.util.BitmapUtil;
import com.beltazo.tourvids.util.PreDefineValues;
import com.beltazo.tourvids.util.ToastHelper;
import com.beltazo.tourvids.widget.TouchImageView;
import com.beltazo.tourvids.widget.clipViewPager.ClipViewPager;
import com.beltazo.tourvids.widget.clipViewPager.ScalePageTransformer;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity for viewing the adjacent media detail items on the map
 * 
 */
public class MediaScanCardActivity extends Share3rdActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener,
        UserClickListener, OnMediaLoadListener, OnMediaSelectListener,
        OnFullscreenListener, FullscreenCallback, OnTagClickListener,
        ReportListener, LogoutListener {
    /**
     * The media list for sliding
     */
    ArrayList<RemoteMedia> mediaList;

    /**
     * The view pager adapter used for sliding media items
     */
    MediaScanAdapter adapter;

    /**
     * Current page index
     */
    int currentPosition = 0;

    /**
     * Toggling whether or not it is added a new comment
     */
    private boolean commentAdded;

    /**
     * Liked state of list item 0, recorded at load only when no MEDIA_THUMB bitmap was passed; for
     * source 5, setResultIntent compares it with item 0's current state to fill COMMENT_PRAISE.
     */
    private boolean initialLiked;

    /**
     * Whether or not the page is shown in landscape (full screen) mode
     */
    boolean isLandscape = false;
    /**
     * Toggles if the orientation has been requested explicitly, in which case
     * configuration changes are not handled here
     */
    boolean orientationLocked = false;

    /**
     * Viewing page for the list
     */
    ClipViewPager viewPager;

    /**
     * Main header layer
     */
    private RelativeLayout headLayout;

    /**
     * Main bottom layout
     */
    private LinearLayout operateLayout;

    /**
     * A zoom mode imageview for viewing the image cover better
     */
    private TouchImageView zoomImageView;

    /**
     * Header button closing the activity
     */
    private ImageView closeButton;

    /**
     * Whether onResume has not been called yet
     */
    private boolean firstResume = true;

    /**
     * Buttons for indicating previous media item or next item
     * 
     */
    private ImageView nextButton, previousButton;

    /**
     * Bottom buttons for current media detailed information, like comment,
     * praise, share, report, etc
     */
    private ImageView reportButton, praiseButton, commentButton, shareButton;

    /**
     * Bottom buttons number for current media detailed information, praise
     * number, comment number and share number
     */
    private TextView praiseNum, commentNum, shareNum;

    /**
     * Number of deleted media, returned as the result of this page
     */
    int deletedCount = 0;

    /**
     * Current page index
     */
    private TextView indexText;

    /**
     * Reporting popup menu for report reason
     */
    private ReportPopupWindow reportPopup;

    /**
     * Android build-in connectivity receiver for checking the network state
     * changes
     */
    private ConnectivityReceiver connectivityReceiver;

    /**
     * Orientation listener, enabled once the orientation has been requested
     * explicitly
     */
    private OrientationEventListener orientationListener;

    /**
     * Sharing dialog popup after clicking the sharing button
     */
    ShareDialog2 shareDialog2;

    /**
     * Together with mediaType and mediaSource, selects the list in MediaInfoManager and is passed
     * on to the adapter; each is -1 when its intent extra is absent.
     */
    private int mediaListId;

    private int mediaType;

    /**
     * Source 5 is the only value for which setResultIntent adds COMMENT_PRAISE.
     */
    private int mediaSource;

    /**
     * Shared by every layout pass; scaling of pages is enabled only while isLandscape is false.
     */
    private ScalePageTransformer pageTransformer;

    /**
     * Controls on the landscape overlay (fullLayout); onClick routes each one to the same handler
     * as its portrait counterpart.
     */
    private ImageView fullPraiseButton, fullCommentButton, fullShareButton,
            backButton;

    private TextView fullTitle;

    private FrameLayout viewPagerLayout;

    /**
     * Marker shown in portrait while the current item is liked by a logged-in user; bindMediaInfo
     * and togglePraise toggle it.
     */
    TextView praiseAdd;

    /**
     * Holds the previous and next arrows; shown and hidden together with fullLayout, and always
     * hidden in portrait.
     */
    private RelativeLayout preNextLayout;

    private LinearLayout fullLayout;

    /**
     * Leaves the full screen mode and shows the system bars again
     */
    private void shareViaFacebook() {
        // On API 19 and above, every system UI flag on the decor view is cleared, undoing the
        // immersive flags set by openFacebookShare; older versions drop the window fullscreen flag
        // instead.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int uiOptions = 0;
            decorView.setSystemUiVisibility(uiOptions);

        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Hides the zoomed cover image
     */
    private void buildShareTitle() {
        // System bars come back before the zoom view is hidden, and the adapter is refreshed so
        // the pages redraw once the cover is gone.
        shareViaFacebook();
        zoomImageView.setVisibility(View.GONE);
        adapter.refresh();
        zoomShowing = false;
    }

    /**
     * Lays out the page for the current orientation: full screen in landscape,
     * card mode with header and operation bar in portrait
     */
    private void buildShareUrl() {
        // Adjacent pages are scaled only in portrait card mode.
        pageTransformer.setScaleEnabled(!isLandscape);
        if (isLandscape) {
            openFacebookShare();
        } else {
            shareViaFacebook();
        }

        headLayout.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        operateLayout.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        // In landscape the pager fills its parent; in portrait its width is PreDefineValues.p and
        // its height wraps the page.
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) viewPager
                .getLayoutParams();

        if (isLandscape) {
            frameParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            frameParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        } else {
            frameParams.width = PreDefineValues.p;
            frameParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        }
        viewPager.setLayoutParams(frameParams);

        // postInvalidate redraws the container with the new pager size.
        viewPagerLayout.postInvalidate();

        updateAdjacentScale();
        updateIndexAndInfo();
        // Portrait hides the overlay and arrows outright; landscape only updates which arrows are
        // enabled and leaves visibility to onFullscreenChanged.
        if (isLandscape) {
            updateNavButtons();
        } else {
            preNextLayout.setVisibility(View.GONE);
            fullLayout.setVisibility(View.GONE);
        }

        // Any layout switch closes the zoomed cover and an open report or share popup, since each
        // was placed for the previous layout.
        if (zoomShowing) {
            zoomShowing = false;
            zoomImageView.setVisibility(View.GONE);
        }

        if ((reportPopup != null) && reportPopup.isShowing()) {
            reportPopup.dismiss();
        }
        if ((shareDialog2 != null) && shareDialog2.isShowing()) {
            shareDialog2.dismiss();
        }
    }

    /**
     * Returns to portrait mode and locks the orientation
     */
    private void reportShareSuccess() {
        // The lock is set before portrait is requested, so the configuration change that follows
        // skips its own layout switch and the layout is built once, here.
        orientationLocked = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        showPortraitLayout();
        // The orientation listener is enabled only after an explicit orientation request.
        orientationListener.enable();
    }

    /**
     * Gets the media list for sliding to scan
     */
    private void loadMediaList() {
        Intent intent = getIntent();
        if (intent != null) {
            mediaListId = intent.getIntExtra("MEDIA_LIST_ID", -1);
            mediaType = intent.getIntExtra("MEDIA_TYPE", -1);
            mediaSource = intent.getIntExtra("MEDIA_SOURCE", -1);
            mediaList = MediaInfoManager.getInstance().getMedias(mediaSource,
                    mediaListId, mediaType);
            // A missing or empty list finishes the activity and returns before any adapter or
            // pager setup.
            if (mediaList == null || mediaList.size() == 0) {
                finish();
                return;
            }
            // The start page is clamped to the last index, e.g. PAGE_POSITION 7 with 5 items gives
            // 4.
            currentPosition = Math.min(intent.getIntExtra("PAGE_POSITION", 0), mediaList.size() - 1);
            // initialLiked is recorded only when no thumbnail extra is present, and always from
            // item 0 rather than the start page.
            Bitmap bmp = intent.getParcelableExtra("MEDIA_THUMB");
            if (bmp == null) {
                initialLiked = mediaList.get(0).isLiked();
            }
            indexText.setText(currentPosition + "/" + mediaList.size());
            // Orientation comes from the current configuration, so a start in landscape lays out
            // full screen immediately.
            isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            if (pageTransformer == null) {
                pageTransformer = new ScalePageTransformer();
            }
            pageTransformer.setScaleEnabled(!isLandscape);
            buildShareUrl();
        }
        // On a new intent the previous adapter is released before its replacement is built.
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        // The adapter gets the same source, list id, type, start page and orientation, and the
        // activity registers for its six callbacks; onDestroy clears the same six.
        adapter = new MediaScanAdapter(this, mediaSource, mediaListId,
                mediaType, currentPosition, isLandscape);
        adapter.setTagListener(this);
        adapter.setSelectListener(this);
        adapter.setFullscreenCallback(this);
        adapter.setMediaHost(this);
        adapter.setLoadListener(this);
        adapter.setFullscreenListener(this);
        viewPager.setPageTransformer(true, pageTransformer);
        viewPager.setAdapter(adapter);
        if ((currentPosition + 1) > mediaList.size()) {
            currentPosition = mediaList.size() - 1;
        }
        viewPager.setCurrentItem(currentPosition);
        // The adapter receives page changes too, alongside the activity registered in
        // shareToQqDirect.
        viewPager.addOnPageChangeListener(adapter);
    }

    /**
     * Activates the full mode of current page
     */
    private void showLandscapeLayout() {
        isLandscape = true;
        buildShareUrl();

        // The adapter hears of the mode change only after the layout has been rebuilt for it, and
        // then gets onPlayClicked.
        adapter.onVisibilityChanged(isLandscape);
        adapter.onPlayClicked();
    }

    /**
     * Activates the common mode of current page
     */
    private void showPortraitLayout() {
        isLandscape = false;
        buildShareUrl();

        adapter.onVisibilityChanged(isLandscape);
        adapter.onPlayClicked();
    }

    /**
     * Registers the {@link android.net.ConnectivityManager#CONNECTIVITY_ACTION}
     * receiver to track network state changing
     */
    private void registerConnectivityReceiver() {
        // Registered in each onResume and unregistered in onPause, so network changes are only
        // handled while the page is in the foreground.
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityReceiver = new ConnectivityReceiver();
        this.registerReceiver(connectivityReceiver, filter);
    }

    /**
     * Each click toggles the popup: a second click dismisses it. Delete is offered only when the
     * current media has a user whose id equals the logged-in account id.
     */
    private void showReportDialog() {
        if (reportPopup == null) {
            reportPopup = new ReportPopupWindow(this);
            reportPopup.setListener(this);
        }
        if (reportPopup.isShowing()) {
            reportPopup.dismiss();
        } else {
            boolean isDeletable = false;
            if (mediaList.get(currentPosition).getUser() != null) {
                isDeletable = (session.getAccount().getId() == mediaList
                        .get(currentPosition).getUser().getId());
            }
            reportPopup.showAt(reportButton, isDeletable);
        }
    }

    /**
     * Keeps currentPosition inside the shrunken list, e.g. removing an item from 5 while on index
     * 4 moves to index 3. It then rescales neighbours and writes the 1-based index text. Callers
     * finish first when the list is empty.
     */
    final void refreshAfterDelete() {
        adapter.notifyDataSetChanged();
        if (currentPosition >= mediaList.size()) {
            currentPosition = mediaList.size() - 1;
            viewPager.setCurrentItem(currentPosition, true);
        } else {
            viewPager.setCurrentItem(currentPosition, true);
        }
        updateAdjacentScale();
        indexText.setText((currentPosition + 1) + "/" + mediaList.size());
    }

    /**
     * Neighbour pages are found by their position tag and shrunk to 92%; pages not created yet are
     * skipped.
     */
    private void updateAdjacentScale() {
        View adjacent = null;
        if (currentPosition > 0) {
            adjacent = viewPager.findViewWithTag(currentPosition - 1);
            if (adjacent != null) {
                adjacent.setScaleX(0.92F);
                adjacent.setScaleY(0.92F);
            }
        }
        if (currentPosition < mediaList.size()) {
            adjacent = viewPager.findViewWithTag(currentPosition + 1);
            if (adjacent != null) {
                adjacent.setScaleX(0.92F);
                adjacent.setScaleY(0.92F);
            }
        }
    }

    /**
     * The result is set before finishing so the caller sees comment, like and delete changes.
     */
    final void finishWithResult() {
        setResultIntent();
        this.finish();
    }

    /**
     * Anonymous users get the processing bar placed and showShareDialog instead of a like, and the
     * adapter is told onHalfScreen.
     */
    synchronized private void togglePraise() {
        if (session.isAnonymous()) {
            adjustOverlayPosition();
            showShareDialog();
            adapter.onHalfScreen();
        } else {
            RemoteMedia item = mediaList.get(currentPosition);
            // The like is applied locally first: the flag and count change before the server call,
            // and bindMediaInfo refreshes the counters at the end.
            if (!item.isLiked()) {
                if (isLandscape) {
                    fullPraiseButton
                            .setImageResource(R.drawable.imageview_praise_full_yes_bg);
                } else {
                    // In portrait the like button grows to 120% around its centre over 200 ms and
                    // snaps back, since fillAfter is false.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,
                            1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(200);
                    scaleAnimation.setFillAfter(false);
                    praiseButton.setAnimation(scaleAnimation);
                    scaleAnimation.setAnimationListener(new CardAnimationListener(this));
                }

                item.setLiked(true);
                item.setLikeCount(item.getLikeCount() + 1);
                MediaInfoManager.getInstance().addPraise(item.getId(),
                        new CardStatusListener(this));
            } else {
                if (isLandscape) {
                    fullPraiseButton
                            .setImageResource(R.drawable.imageview_praise_full_no_bg);
                } else {
                    praiseAdd.setVisibility(View.GONE);
                }
                item.setLiked(false);
                // The local count never drops below zero, e.g. unliking at 0 leaves 0.
                if (item.getLikeCount() > 0) {
                    item.setLikeCount(item.getLikeCount() - 1);
                }
                MediaInfoManager.getInstance().cancelPraise(item.getId(),
                        new CardSelectListener(this));
            }
            bindMediaInfo(item);
        }
    }

    /**
     * Opens the comments activity with a request code
     */
    private void openComments() {
        RemoteMedia temp = mediaList.get(currentPosition);
        Intent intent = new Intent(this, MediaCommentsActivity.class);
        intent.putExtra("MEDIA_ITEM", temp);
        // Request code 1003 is handled in onActivityResult, which reads the new comment count.
        startActivityForResult(intent, 1003);
    }

    private void showShareDialog2() {
        // A new dialog is built on each click, with mode 1 in landscape and 0 in portrait.
        shareDialog2 = new ShareDialog2(this, isLandscape ? 1 : 0);
        shareDialog2.setListener(new CardShareCallback(this));
        shareDialog2.show();
    }

    final void showErrorToast() {
        ToastHelper.showLongToastById(this, R.string.error_happen);
    }

    /**
     * Moves one page forward; on the last page nothing happens. showPrevious mirrors this at index
     * 0.
     */
    private void showNext() {
        if (mediaList != null) {
            int totalMedia = mediaList.size();
            if (currentPosition + 1 < totalMedia) {
                currentPosition++;
                viewPager.setCurrentItem(currentPosition, true);
            }
        }
    }

    private void showPrevious() {
        if (mediaList != null) {
            if (currentPosition - 1 >= 0) {
                currentPosition--;
                viewPager.setCurrentItem(currentPosition, true);
            }
        }
    }

    /**
     * The index text is 1-based, e.g. position 0 of 3 shows 1/3.
     */
    private void updateIndexAndInfo() {
        indexText.setText((currentPosition + 1) + "/" + mediaList.size());
        bindMediaInfo(mediaList.get(currentPosition));
    }

    /**
     * A single item hides both arrows. Otherwise each arrow is disabled at its end of the list,
     * e.g. with 3 items position 0 disables previous and position 2 disables next.
     */
    private void updateNavButtons() {
        if (mediaList.size() == 1) {
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        } else {
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            if (currentPosition == 0) {
                previousButton.setEnabled(false);
            }
            if (currentPosition == mediaList.size() - 1) {
                nextButton.setEnabled(false);
            }
        }
    }

    /**
     * Puts the result in case that the media list is changed or the current
     * media is deleted
     */
    private void setResultIntent() {
        // COMMENT_PRAISE is added only for source 5 and is true when item 0's liked state differs
        // from initialLiked. COMMENT_NEW and MEDIA_DELETE are always added, and the result code is
        // always RESULT_OK.
        Intent intent = new Intent();
        if (mediaSource == 5) {
            if (mediaList.size() > 0) {
                boolean isPraise = mediaList.get(0).isLiked();
                intent.putExtra("COMMENT_PRAISE",
                        isPraise == initialLiked ? false : true);
            }
        }
        intent.putExtra("COMMENT_NEW", commentAdded);
        intent.putExtra("MEDIA_DELETE", deletedCount);
        this.setResult(RESULT_OK, intent);
    }

    /**
     * Places the processing bar in the screen center in landscape mode, or
     * below the middle of the pager in portrait mode
     */
    private void adjustOverlayPosition() {
        // The visible frame gives the top of the window content, and the pager's screen location
        // gives its top. In portrait the bar's top margin is the pager top minus the frame top
        // plus half the pager width, e.g. 300 − 50 + 1000/2 = 750.
        View decorView = getWindow().getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int[] location = new int[2];
        viewPager.getLocationOnScreen(location);
        FrameLayout.LayoutParams barParams = (FrameLayout.LayoutParams) processingBar
                .getLayoutParams();
        int topMargin;
        if (isLandscape) {
            barParams.gravity = Gravity.CENTER;
            topMargin = 0;
        } else {
            barParams.gravity = Gravity.CENTER_HORIZONTAL;
            topMargin = location[1] - rect.top + viewPager.getWidth() / 2;
        }
        barParams.setMargins(0, topMargin, 0, 0);
        processingBar.setLayoutParams(barParams);
        processingBar.invalidate();
    }

    /**
     * True while the zoomed cover is shown; back and zoom clicks close it before anything else.
     */
    private boolean zoomShowing;

    /**
     * Shows the landscape overlay and the arrows together; openWeiboImageShare hides both.
     */
    private void openWeiboVideoShare() {
        fullLayout.setVisibility(View.VISIBLE);
        preNextLayout.setVisibility(View.VISIBLE);
    }

    private void openWeiboImageShare() {
        fullLayout.setVisibility(View.GONE);
        preNextLayout.setVisibility(View.GONE);
    }

    /**
     * Enters the immersive full screen mode
     */
    private void openFacebookShare() {
        // On API 19 and above, sticky immersive mode hides the status and navigation bars and lays
        // the content out behind them; older versions only set window fullscreen.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            // full, immersive sticky
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide nav
            decorView.setSystemUiVisibility(uiOptions);

        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onMediaSelected(int position, RemoteMedia info) {
        mediaList.set(position, info); // the card's loaded details (a media opened by id is a new instance per list)
        // Only the current page rebinds the counters; other positions just update the list entry.
        if (currentPosition == position) {
            bindMediaInfo(info);
        }
    }

    @Override
    public void onShareResult(int type, boolean success) {
        super.onShareResult(type, success);
        // A successful share raises the local share count by one and rebinds the counters.
        if (success) {
            RemoteMedia temp = mediaList.get(currentPosition);
            temp.setShareCount(temp.getShareCount() + 1);
            bindMediaInfo(temp);
        }
    }

    @Override
    public void onCoverLoaded(Bitmap bmp) {
        // The cover is shown in immersive mode, with any earlier zoom reset before the new bitmap
        // is set.
        openFacebookShare();
        zoomImageView.resetZoom();
        zoomImageView.setImageBitmap(bmp);
        zoomImageView.setVisibility(View.VISIBLE);
        zoomShowing = true;
    }

    @Override
    public void onTagClicked(RecommendTag tag) {
        Intent tagIntent = new Intent(this, TagMediaActivity.class);
        tagIntent.putExtra("TAG", tag);
        startActivity(tagIntent);
    }

    /**
     * The implementation of {@link UserClickListener} which opens the media
     * page of the clicked user
     */
    @Override
    public void onUserClick(RecommendUser user) {
        Intent intent = new Intent(this, UserMediaActivity.class);
        intent.putExtra("OTHER_USER", user);
        startActivity(intent);
    }

    @Override
    public void onProgress(LoginType type, LoginAccount account, int current,
            int flaggedContent) {
        super.onProgress(type, account, current, flaggedContent);
        // After the base class handles progress, the adapter is told onFullScreen.
        adapter.onFullScreen();
    }

    @Override
    public void onFullscreenChanged(boolean leading) {
        // Only landscape reacts. For video the flag decides: true shows the overlay and false
        // hides it. For other media each call toggles the overlay's current visibility.
        if (isLandscape) {
            if (mediaList.get(currentPosition).isVideo()) {
                if (leading) {
                    openWeiboVideoShare();
                } else {
                    openWeiboImageShare();
                }
            } else {
                if (fullLayout.getVisibility() == View.GONE) {
                    openWeiboVideoShare();
                } else {
                    openWeiboImageShare();
                }
            }
        }
    }

    @Override
    public void onMediaListChanged(int[] ids, boolean miss,
            ActionCallback action) {
        // Anonymous users take the same share-dialog path as in togglePraise; logged-in users have
        // the ids, flag and callback passed to SysInfoManager.
        if (SessionManager.getInstance().isAnonymous()) {
            adjustOverlayPosition();
            showShareDialog();
            adapter.onHalfScreen();
        } else {
            SysInfoManager.getInstance().requestNoticeAccess(ids, miss, action);
        }
    }

    @Override
    public void onDelete() {
        // The processing bar is placed before the delete request, and the callback receives this
        // activity.
        adjustOverlayPosition();
        DeleteMediaCallback callback = new DeleteMediaCallback(this);
        SysInfoManager.getInstance().requestDelete(
                mediaList.get(currentPosition).getId(), callback);
    }

    @Override
    public void onReport() {
        // The report is sent for the current id with no callback, and the thanks toast shows at
        // once, whatever the outcome.
        SysInfoManager.getInstance().requestDetail(
                mediaList.get(currentPosition).getId(), null);
        ToastHelper.showLongToastById(this, R.string.thanks_report_tip);
    }

    @Override
    protected void initProcessingBar() {
        // The base setup runs first. Every view is then looked up and its listeners set, which
        // must happen before loadMediaList, because that method uses the pager, the index text and
        // the layouts.
        super.initProcessingBar();

        viewPager = (ClipViewPager) findViewById(R.id.activity_media_scan_card_view_pager);
        viewPagerLayout = (FrameLayout) findViewById(R.id.activity_media_scan_vp_layout);
        viewPagerLayout.setOnTouchListener(new ScanTouchListener(this));
        zoomImageView = (TouchImageView) findViewById(R.id.activity_media_scan_zoom_image);
        headLayout = (RelativeLayout) findViewById(R.id.activity_media_scan_card_head);
        operateLayout = (LinearLayout) findViewById(R.id.activity_media_scan_card_operate);
        closeButton = (ImageView) findViewById(R.id.activity_media_scan_card_close);
        indexText = (TextView) findViewById(R.id.activity_media_scan_card_index);
        reportButton = (ImageView) findViewById(R.id.activity_media_scan_card_report);
        praiseButton = (ImageView) findViewById(R.id.activity_media_scan_card_praise);
        commentButton = (ImageView) findViewById(R.id.activity_media_scan_card_comment);
        shareButton = (ImageView) findViewById(R.id.activity_media_scan_card_share);
        praiseNum = (TextView) findViewById(R.id.activity_media_scan_card_praise_num);
        commentNum = (TextView) findViewById(R.id.activity_media_scan_card_comment_num);
        shareNum = (TextView) findViewById(R.id.activity_media_scan_card_share_num);
        praiseAdd = (TextView) findViewById(R.id.activity_media_scan_card_praise_add);
        preNextLayout = (RelativeLayout) findViewById(R.id.activity_media_scan_pre_next);
        nextButton = (ImageView) findViewById(R.id.activity_scan_media_full_screen_next);
        previousButton = (ImageView) findViewById(R.id.activity_scan_media_full_screen_previous);
        fullLayout = (LinearLayout) findViewById(R.id.media_scan_full_layout);
        backButton = (ImageView) findViewById(R.id.media_scan_back);
        fullPraiseButton = (ImageView) findViewById(R.id.media_scan_praise);
        fullCommentButton = (ImageView) findViewById(R.id.media_scan_comment);
        fullShareButton = (ImageView) findViewById(R.id.media_scan_share);
        fullTitle = (TextView) findViewById(R.id.media_scan_full_title);

        closeButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        praiseButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        zoomImageView.setOnClickListener(this);
        fullLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        fullPraiseButton.setOnClickListener(this);
        fullCommentButton.setOnClickListener(this);
        fullShareButton.setOnClickListener(this);

        // Records the visible frame bottom on each layout pass; onDestroy removes the listener.
        viewPagerLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public boolean shouldUseCustomShare() {
        // Custom sharing is used only in landscape.
        return isLandscape;
    }

    @Override
    public void onCloseRequested() {
        adapter.onFullScreen();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 1000:
        case 1001:
        // Request codes 1000, 1001 and 1003 are all handled alike. A COMMENT_NUM of -1 means the
        // count was not sent, and then only commentAdded changes.
        case 1003: {
            if ((resultCode == RESULT_OK) && (data != null)) {
                int num = data.getIntExtra("COMMENT_NUM", -1);
                commentAdded = data.getBooleanExtra("COMMENT_NEW", false);
                if (num != -1) {
                    // This text is rewritten by bindMediaInfo with the localized label.
                    commentNum.setText("评论" + num);
                    mediaList.get(currentPosition).setCommentCount(num);
                    bindMediaInfo(mediaList.get(currentPosition));
                    updateNavButtons();
                }
            }
            break;
        }
        }
    }

    @Override
    public void onClick(View v) {
        // Each portrait button and its landscape overlay counterpart share one case for like,
        // comment and share.
        switch (v.getId()) {
        case R.id.activity_media_scan_card_close: {
            finishWithResult();
            break;
        }
        case R.id.activity_media_scan_card_report: {
            showReportDialog();
            break;
        }
        case R.id.activity_media_scan_zoom_image: {
            // The zoom closes only when it is open; either way the page then returns to locked
            // portrait.
            if (zoomShowing) {
                buildShareTitle();
            }
            // falls through to return to portrait mode
        }
        case R.id.media_scan_back: {
            reportShareSuccess();
            break;
        }
        case R.id.media_scan_praise:
        case R.id.activity_media_scan_card_praise: {
            togglePraise();
            break;
        }
        case R.id.media_scan_comment:
        case R.id.activity_media_scan_card_comment: {
            openComments();
            break;
        }
        case R.id.media_scan_share:
        case R.id.activity_media_scan_card_share: {
            showShareDialog2();
            break;
        }
        case R.id.activity_scan_media_full_screen_previous: {
            showPrevious();
            break;
        }
        case R.id.activity_scan_media_full_screen_next: {
            showNext();
            break;
        }
        }
    }

    /**
     * A given bitmap is saved as share.png in the cache dir, and its path is used only if saving
     * returned a file. Video shares use getUrl with direct share, other media use getMediaUrl, and
     * the author is empty when the media has no user.
     */
    void shareMedia(int type, Bitmap bitmap) {
        File dest = null;
        if (bitmap != null) {
            dest = BitmapUtil.saveBitmap(bitmap, getCacheDir() + File.separator
                    + "share.png");
        }
        RemoteMedia info = mediaList.get(currentPosition);
        ShareData data = new ShareData();
        data.imageUrl = info.getThumbnailUrl();
        data.thumbBitmap = bitmap;
        data.imageBitmap = bitmap;

        if (dest != null) {
            data.localImagePath = dest.getAbsolutePath();
        }
        data.serverImageUrl = (info.isVideo() ? info.getUrl() : info.getMediaUrl());
        data.useDirectShare = info.isVideo();
        data.id = info.getId();
        data.sha = info.getMd5();
        data.type = type;
        data.title = info.getTitle();
        data.author = (info.getUser() != null) ? info.getUser().getUserName() : "";
        data.hasLocalImage = false;
        shareDialog2 = null;
        startShare(data);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Layout follows rotation only until an orientation has been requested explicitly; the
        // lock is never cleared afterwards.
        if (!orientationLocked) {
            switch (config.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                showLandscapeLayout();
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT: {
                showPortraitLayout();
                break;
            }
            }
        }
    }

    /**
     * Initializes the common architecture for current page
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must exist before initProcessingBar looks up views, and the views must
        // exist before shareToQqDirect loads the list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_scan_card);
        initProcessingBar();
        shareToQqDirect();
    }

    @Override
    public void onDestroy() {
        // Listeners and adapter callbacks are detached and the adapter released, so the adapter
        // holds no references back to this activity.
        viewPagerLayout.getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);
        orientationListener.disable();
        orientationListener = null;
        session.removeSessionListener(this);
        if (adapter != null) {
            adapter.setTagListener(null);
            adapter.setSelectListener(null);
            adapter.setFullscreenCallback(null);
            adapter.setMediaHost(null);
            adapter.setLoadListener(null);
            adapter.setFullscreenListener(null);
            adapter.release();
        }
        adapter = null;
        shareDialog2 = null;
        connectivityReceiver = null;
        super.onDestroy();
    }

    @Override
    public void onGlobalLayout() {
        View decorView = getWindow().getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);

        // Stores the visible frame bottom in PreDefineValues.b on every layout pass.
        PreDefineValues.b = rect.bottom;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the zoom, then leaves landscape. Only in portrait does it set the
        // result and fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (zoomShowing) {
                buildShareTitle();
                return true;
            } else if (isLandscape) {
                reportShareSuccess();
                return true;
            } else {
                setResultIntent();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one, so loadMediaList reads its extras and rebuilds
        // the adapter.
        setIntent(intent);
        loadMediaList();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // In landscape, the title and like icon follow whichever page covers more than half the
        // screen during a swipe. When position equals currentPosition the drag is toward the next
        // page, which wins above 0.5, e.g. 0.6 shows item currentPosition+1. Otherwise the
        // previous page wins below 0.5.
        if (isLandscape) {
            RemoteMedia temp = null;
            if (currentPosition == position) {
                if (positionOffset > 0.5) {
                    temp = mediaList.get(currentPosition + 1);
                } else {
                    temp = mediaList.get(currentPosition);
                }
            } else {
                if (positionOffset < 0.5) {
                    temp = mediaList.get(currentPosition - 1);
                } else {
                    temp = mediaList.get(currentPosition);
                }
            }
            if (temp != null) {
                fullTitle.setText(temp.getTitle());
                if (temp.isLiked()) {
                    fullPraiseButton
                            .setImageResource(R.drawable.imageview_praise_full_yes_bg);
                } else {
                    fullPraiseButton
                            .setImageResource(R.drawable.imageview_praise_full_no_bg);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // currentPosition follows the settled page, then the index, counters and arrows are
        // refreshed from it.
        currentPosition = position;
        updateIndexAndInfo();
        updateNavButtons();
    }

    @Override
    protected void onPause() {
        // The adapter is told onHalfScreen, and the receiver registered in onResume is removed.
        adapter.onHalfScreen();
        this.unregisterReceiver(connectivityReceiver);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only for logged-in users: when GlobalBean.g's size differs from deletedCount, each id in
        // it removes the first matching item. The break ends the inner loop right after a removal,
        // avoiding a ConcurrentModificationException.
        if (!session.isAnonymous()) {
            if (GlobalBean.g.size() != deletedCount) {
                for (int id : GlobalBean.g) {
                    for (RemoteMedia item : mediaList) {
                        if (item.getId() == id) {
                            mediaList.remove(item);
                            break;
                        }
                    }
                }
                // An emptied list finishes with the result; otherwise the pager is refreshed
                // around the removals.
                if (mediaList.size() == 0) {
                    finishWithResult();
                    return;
                } else {
                    refreshAfterDelete();
                }
            }
            adapter.refreshFocus();
        }
    }

    @Override
    public void onResume() {
        // On every resume after the first, the adapter is told onFullScreen unless shareDialog
        // exists and is showing, or the processing bar is missing or visible.
        if (!firstResume) {
            boolean shareActive = (shareDialog != null)
                    && (shareDialog.isShowing() || (processingBar == null)
                            || (processingBar.getVisibility() == View.VISIBLE));
            boolean needFullscreen = !shareActive;
            if (needFullscreen) {
                adapter.onFullScreen();
            }
        }
        firstResume = false;
        registerConnectivityReceiver();
        super.onResume();
    }

    /**
     * Each counter is its localized label, a space and the number, e.g. label plus " 12". The
     * liked state drives the landscape icon or the portrait marker depending on mode, and
     * anonymous sessions always hide the marker.
     */
    private void bindMediaInfo(RemoteMedia info) {
        fullTitle.setText(info.getTitle());
        praiseNum.setText(getResources().getString(R.string.likes_num) + " "
                + info.getLikeCount());
        commentNum.setText(getResources().getString(R.string.comments_num)
                + " " + info.getCommentCount());
        shareNum.setText(getResources().getString(R.string.sharing_num) + " "
                + info.getShareCount());

        if (!session.isAnonymous()) {
            if (info.isLiked()) {
                if (isLandscape) {
                    fullPraiseButton
                            .setImageResource(R.drawable.imageview_praise_full_yes_bg);
                } else {
                    praiseAdd.setVisibility(View.VISIBLE);
                }
            } else {
                if (isLandscape) {
                    fullPraiseButton
                            .setImageResource(R.drawable.imageview_praise_full_no_bg);
                } else {
                    praiseAdd.setVisibility(View.GONE);
                }
            }
        } else {
            praiseAdd.setVisibility(View.GONE);
        }
    }

    /**
     * The
     * {@link com.beltazo.tourvids.session.interfaces.LogoutListener} listener
     * to refresh the view if the session is logout
     */
    @Override
    public void onLogout() {
        adapter.refreshFocus();
        // The liked marker is hidden because no user is signed in any more.
        praiseAdd.setVisibility(View.GONE);
    }

    /**
     * Sets up the pager, the media list, the session listener and the
     * orientation listener
     */
    private void shareToQqDirect() {
        viewPager.addOnPageChangeListener(this);
        // An offscreen limit of 2 keeps two pages on each side alive, so neighbours exist for
        // updateAdjacentScale.
        viewPager.setOffscreenPageLimit(2);
        loadMediaList();
        session.addSessionListener(this);
        // The orientation listener starts disabled and is enabled only by an explicit orientation
        // request. PreDefineValues.b is set to PreDefineValues.c until the first layout pass
        // overwrites it.
        orientationListener = new ScanOrientationListener(this, this);
        orientationListener.disable();
        PreDefineValues.b = PreDefineValues.c;
    }

    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // GlobalBean.c is read before the state update; when it goes from false to true, the
            // adapter updates its corner background.
            boolean wasWifiConnected = GlobalBean.c;
            boolean ifTempConnected = RequestUrls.isNetworkAvailable();
            boolean ifTempExpensive = RequestUrls.isWifiConnected();
            GlobalBean.setNetworkState(ifTempConnected, ifTempExpensive);
            if (!wasWifiConnected && GlobalBean.c) {
                adapter.setCornerBackground();
            }
        }
    }

    @Override
    public void onFullscreenEnter() {
        // The lock is set before landscape is requested, so the configuration change does not
        // rebuild the layout again. isLandscape is set first so buildShareUrl lays out full
        // screen; onFullscreenExit mirrors this for portrait.
        orientationLocked = true;
        isLandscape = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        buildShareUrl();
        orientationListener.enable();
    }

    @Override
    public void onFullscreenExit() {
        orientationLocked = true;
        isLandscape = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        buildShareUrl();
        orientationListener.enable();
    }
}
