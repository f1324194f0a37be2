/*
 * Runs the camera screen: a renderer draws the live preview onto a gesture-aware TextureView, and
 * the code lays out the toolbars, timer and overlays for one of four device orientations kept in
 * GlobalBean. It also records video through VideoRecorder and cycles watermark and filter styles
 * on swipes. Location, weather and heartbeat callbacks push fresh watermark styles to the
 * renderer's effect filter. Control flows from onCreate (bindViews, then initListeners) to
 * onPostResume, which creates the renderer once the surface exists; the renderer's ready callback
 * starts the camera preview and enables the buttons. onPause closes the camera and drops the
 * renderer, and onPreviewFinished rebuilds it right away when a camera switch is pending.
 */
package com.beltazo.tourvids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.opengl.EGLContext;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.weather.LocalWeatherLive;
import com.makeramen.roundedimageview.RoundedImageView;
import com.beltazo.tourvids.JniProcessing.JNIControl;
import com.beltazo.tourvids.beans.FilterStyleBean;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.cameraUtil.Camera1Interface;
import com.beltazo.tourvids.renderer.CameraRenderer;
import com.beltazo.tourvids.location.DirectionManager;
import com.beltazo.tourvids.recorder.VideoRecorder;
import com.beltazo.tourvids.timer.HeartbeatTimer;
import com.beltazo.tourvids.self.activity.DraftActivity;
import com.beltazo.tourvids.util.DensityUtil;
import com.beltazo.tourvids.util.Logger;
import com.beltazo.tourvids.util.MediaLibrary;
import com.beltazo.tourvids.util.PreDefineValues;
import com.beltazo.tourvids.util.StorageUtil;
import com.beltazo.tourvids.util.ToastHelper;
import com.beltazo.tourvids.util.WatermarkRenderer;
import com.beltazo.tourvids.weather.WeatherManager;
import com.beltazo.tourvids.widget.GestureTextureView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;

/**
 * Each implemented interface is wired up in a different place. The surface listener is set in
 * onPostResume and the gesture listener in initListeners. The DirectionManager callbacks are set
 * in onStart, the heartbeat in onPreviewRendererReady and the renderer callback in initRenderer.
 * The recorder callback is set per recording in prepareRecorder, and the weather callback is
 * passed with each weather request.
 */
public class CameraMainActivity extends Activity implements TextureView.SurfaceTextureListener,
        View.OnClickListener,DirectionManager.PreviewCallback,
        DirectionManager.DirectionListener, CameraRenderer.RendererCallback, VideoRecorder.RecorderCallback,
        HeartbeatTimer.HeartbeatListener, WeatherManager.WeatherCallback, GestureTextureView.GestureListener {
    /**
     * The back-camera flags are written when the user toggles an effect and replayed by
     * applyCameraState each time a back-camera preview starts, so a camera switch or pause keeps
     * the user's choices.
     */
    boolean backTorch = false;// FlashLight to restore for back camera
    boolean backHdr = false;// Hdr to restore for back camera
    boolean backBeauty = false;// Beauty to restore for back camera
    boolean backStabilization = false;// Stabilization to restore for back camera
    /**
     * Starts true, so the first front-camera preview calls the beauty toggle once in
     * applyCameraState.
     */
    boolean frontBeauty = true;// Beauty to restore for front camera
    /**
     * Set by checkGyroscope; the stabilization button only gets a click listener when this becomes
     * true.
     */
    private boolean hasGyroscope = false;
    /**
     * True after a non-null live weather result and false again after a weather error; onLocation
     * uses it to decide whether to request weather again.
     */
    private boolean weatherReceived = false;
    /**
     * One-shot guard: only the first weather result or the first weather error (with a known
     * location) adjusts the watermark style for this activity instance.
     */
    private boolean weatherHandled = false;
    ImageView guideImage;
    TextView guideText;
    LinearLayout guideLayout;
    /**
     * guideImages and guideTexts are parallel arrays indexed by guideStep, so they must stay the
     * same length; nextGuide bounds the index by guideImages.length only.
     */
    int[] guideImages = {R.drawable.left_right, R.drawable.up_down, R.drawable.landacape_switch};
    int[] guideTexts = {R.string.slider_l_f_tip, R.string.slider_u_d_tip, R.string.slider_landscape_tip};
    /**
     * Loaded from preferences by readFirstTakePhoto; while true, RefreshHandler skips its layout
     * refresh so the guide overlay is not disturbed.
     */
    private boolean firstTakePhoto = false;// Guide still showing
    /**
     * nextGuide increments this before indexing the guide arrays.
     */
    int guideStep = 0;
    /**
     * false until the first animateToolBar call, which places the center bar without animating.
     */
    private boolean toolBarPlaced = false;
    /**
     * animateToolBar uses this as the starting orientation for its rotation and updates it after
     * each call.
     */
    int toolBarOrientation = 0;// Orientation the center tool bar was last laid out for
    /**
     * Id of the media item whose thumbnail is shown, so updateGalleryThumbnail decodes a bitmap
     * only when the first item changes; 0 means the placeholder is shown.
     */
    private int lastThumbnailId = 0;
    /**
     * Set true at the start of startRecording and cleared by resetRecordingUi or a failed
     * prepareRecorder. While it is true, orientation changes are ignored, so the layout and the
     * recorder's orientation stay fixed.
     */
    private boolean recording = false;
    /**
     * activityId and activitySource come from the launching intent (defaults -1 and 0) and are
     * forwarded to DraftActivity only when activityId is not -1.
     */
    private int activityId;
    private int activitySource;

    boolean filterIconEnabled = false;
    private AlphaAnimation watermarkFadeAnimation = null;
    /**
     * Created on the first filter switch and reset for reuse on later ones.
     */
    private AlphaAnimation filterFadeAnimation = null;

    /**
     * Uses the TextureView's own texture and size rather than the parameters; initRenderer does
     * nothing if a renderer already exists.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Logger.debug("CameraMainActivity", "onSurfaceTextureAvailable width:" + width + " height:" + height);
        initRenderer(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
    }

    /**
     * Returning true hands release of the SurfaceTexture to the TextureView, as the framework
     * contract defines.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Logger.debug("CameraMainActivity", "onSurfaceTextureDestroyed");
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Logger.debug("CameraMainActivity", "onSurfaceTextureSizeChanged width:" + width + " height:" + height);
        // Only forwards the size; onRendererSizeChanged ignores it while no renderer exists.
        onRendererSizeChanged(width, height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Built by the no-argument Handler constructor, so it binds to the looper of the thread that
     * runs initListeners. Refreshes requested from the orientation sensor callback therefore run
     * on that thread.
     */
    private class RefreshHandler extends Handler {
        public RefreshHandler() {
        }

        public void requestRefresh() {
            // The message code is private to this handler; requestRefresh and handleMessage must
            // use the same value.
            sendMessage(obtainMessage(100001));
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 100001:
                    // Suppressed while the guide is visible; nextGuide schedules a refresh when
                    // the guide ends in landscape to catch up.
                    if (!firstTakePhoto) {
                        // The preview is resized first, because the timer, filter preview and bars
                        // are positioned relative to it.
                        refreshPreviewSize();
                        placeRecordTimer();
                        layoutFilterPreview();
                        layoutOverlays();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private class OrientationListener extends OrientationEventListener {
        /**
         * Forces the first near-portrait reading to apply portrait even though initListeners
         * already stored 0, so the native direction and watermark style are pushed once at start.
         */
        private boolean needsReset = true;

        public OrientationListener(Context c) {
            super(c);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Ignored while recording, so a clip keeps the orientation it started with.
            if (orientation != ORIENTATION_UNKNOWN && !recording) {
                // Readings from 10 to 350 degrees are not portrait, but only the narrow windows
                // 81–99, 171–189 and 261–279 switch. Anything between keeps the current
                // orientation. Example: 120 changes nothing, and 355 or 5 selects portrait.
                if (orientation <= 350 && orientation >= 10) {
                    if (orientation > 80 && orientation < 100) {
                        // Each branch acts only when the stored orientation differs, so a steady
                        // hold triggers one refresh rather than one per sensor event.
                        if (GlobalBean.getOrientation() != 90) {
                            GlobalBean.setOrientation(90);
                            scheduleRefresh();
                            // Each orientation passes its own direction code to the native layer:
                            // 90 uses 4, 180 uses 2, 270 uses 3 and 0 uses 1.
                            JNIControl.setCurrentDirection(4);
                            updateWatermarkStyle();
                        }
                    } else if (orientation > 170 && orientation < 190) {
                        if (GlobalBean.getOrientation() != 180) {
                            GlobalBean.setOrientation(180);
                            scheduleRefresh();
                            JNIControl.setCurrentDirection(2);
                            updateWatermarkStyle();
                        }

                    } else if (orientation > 260 && orientation < 280) {

                        if (GlobalBean.getOrientation() != 270) {
                            GlobalBean.setOrientation(270);
                            scheduleRefresh();
                            JNIControl.setCurrentDirection(3);
                            updateWatermarkStyle();
                        }
                    }
                } else if (GlobalBean.getOrientation() != 0 || needsReset) {
                    GlobalBean.setOrientation(0);
                    scheduleRefresh();
                    JNIControl.setCurrentDirection(1);
                    updateWatermarkStyle();
                    needsReset = false;
                }
            }

        }
    }
    /**
     * Portrait gives a full-width bar with background and visible title and close button.
     * Landscape turns the bar into a narrow, transparent strip rotated about its own center and
     * moved to one screen edge.
     */
    private void layoutTopBar() {
        int direction = GlobalBean.getOrientation();
        if (direction == 0
                || direction == 180) {
            topToolBar.setRotation(0);
            topToolBar.setTranslationX(0);
            topToolBar.setTranslationY(0);
            topToolBar.invalidate();
            ViewGroup.LayoutParams lp = topToolBar.getLayoutParams();
            lp.width = PreDefineValues.SCREEN_WIDTH;
            topToolBar.setLayoutParams(lp);
            topToolBar.setBackgroundResource(R.color.main_activity_bg);
            placeText.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            bottomBackground.setVisibility(View.VISIBLE);

        } else if (direction == 270
                || direction == 90) {
            // TopBar
            int tx = 0;
            int ty = 0;
            // getDimensionPixelOffset truncates, while getDimensionPixelSize (used for the margin)
            // rounds and never returns 0 for a non-zero size.
            int barWidth = getResources().getDimensionPixelOffset(R.dimen.activity_camera_main_top_title_bar_min_width);
            int barHeight = getResources().getDimensionPixelOffset(R.dimen.activity_camera_main_top_title_bar_height);
            int margin = getResources().getDimensionPixelSize(R.dimen.activity_camera_main_margin);

            if (direction == 270) {
                topToolBar.setRotation(90);
                // Example with screen width 1080, barWidth 400, barHeight 120, margin 30: tx =
                // 1080 - 200 - 60 - 30 = 790 and ty = 200 - 15 = 185.
                tx = PreDefineValues.SCREEN_WIDTH - barWidth / 2 - barHeight / 2 - margin;
                topToolBar.setTranslationX(tx);
                ty = barWidth / 2 - margin / 2;
            } else if (direction == 90) {
                topToolBar.setRotation(270);
                // Same example for 90 with screen height 1920: tx = -200 + 60 + 30 = -110 and ty =
                // 1920 - 60 - 60 - 200 + 15 = 1615.
                tx = -barWidth / 2 + barHeight / 2 + margin;
                topToolBar.setTranslationX(tx);
                ty = PreDefineValues.SCREEN_HEIGHT - barHeight / 2 - barHeight / 2 - barWidth / 2 + margin / 2;
            }
            topToolBar.setTranslationY(ty);
            ViewGroup.LayoutParams lp = topToolBar.getLayoutParams();
            lp.width = barWidth;
            topToolBar.setLayoutParams(lp);
            topToolBar.invalidate();
            // A resource id of 0 removes the background, so the rotated strip floats over the
            // preview.
            topToolBar.setBackgroundResource(0);
            placeText.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            bottomBackground.setVisibility(View.GONE);
        }
    }

    /**
     * The first call places the center toolbar statically. Later calls between portrait and
     * landscape rotate it about a pivot near one end and slide it vertically over 300 ms. A change
     * between the two portrait orientations only swaps the background and returns.
     */
    private void animateToolBar() {
        int lc = GlobalBean.getOrientation();
        if (!toolBarPlaced) {
            placeToolBar();
            toolBarPlaced = true;
        } else {
            AnimatorSet as = new AnimatorSet();
            float start = 0;
            float end = 0;
            float rotateCenterX = 0f;
            float rotateCenterY = 0f;
            float translateY = 0f;
            int topMargin = 0;
            // getDimensionPixelSize rounds to whole pixels, so these offsets can differ by a pixel
            // from the dp values.
            int topBarHeight = getResources().getDimensionPixelSize(R.dimen.activity_camera_main_top_title_bar_height);
            int toolbarHeight = getResources().getDimensionPixelSize(
                    R.dimen.activity_camera_main_center_tool_bar_height);
            int margin = getResources().getDimensionPixelSize(R.dimen.activity_camera_main_margin);
            // The bar sits just below the square preview. Example: top bar 120 and width 1080 give
            // 1200.
            int portraitY = topBarHeight + PreDefineValues.SCREEN_WIDTH;
            // Example with toolbar 150, margin 30, width 1080 and height 1920: 1080 - 75 - 30 - 75
            // = 900, plus 960 - 540 = 420, giving 1320.
            int landscapeY = PreDefineValues.SCREEN_WIDTH - toolbarHeight / 2 - margin - toolbarHeight / 2;
            landscapeY += PreDefineValues.SCREEN_HEIGHT / 2 - PreDefineValues.SCREEN_WIDTH / 2;// Center
            // Portrait
            if (lc == 0 || lc == 180) {
                if (toolBarOrientation == 0 || toolBarOrientation == 180) {
                    // The early return skips the assignment at the end of the method, so the
                    // orientation is stored here instead.
                    toolBarOrientation = lc;
                    ShapeDrawable background = createRoundBackground(0, toolBarOrientation);
                    centerToolBar.setBackground(background);
                    return;
                }

                // Returning to portrait, the margin is set to the landscape position and
                // translationY animates to the difference; with the numbers above that is 1200 -
                // 1320 = -120. The bar ends at the portrait position and the translation persists.
                translateY = portraitY - landscapeY;
                topMargin = landscapeY;

                if (toolBarOrientation == 270) {
                    start = 90;
                    rotateCenterX = PreDefineValues.SCREEN_WIDTH - toolbarHeight / 2 - margin;
                    rotateCenterY = toolbarHeight / 2;
                } else if (toolBarOrientation == 90) {
                    start = -90;
                    rotateCenterX = toolbarHeight / 2 + margin;
                    rotateCenterY = toolbarHeight / 2;
                }

                // Landscape
            } else if (lc == 270
                    || lc == 90) {
                // Landscape uses 80 px rounded corners and the translucent color from
                // createRoundBackground.
                ShapeDrawable background = createRoundBackground(80, lc);
                centerToolBar.setBackground(background);

                if (lc == 270) {
                    end = 90;
                    rotateCenterX = PreDefineValues.SCREEN_WIDTH - toolbarHeight / 2 - margin;
                    rotateCenterY = toolbarHeight / 2;
                } else if (lc == 90) {
                    end = -90;
                    rotateCenterX = toolbarHeight / 2 + margin;
                    rotateCenterY = toolbarHeight / 2;
                }
                // Mirror of the portrait case: the margin starts at portraitY and the animation
                // adds +120 in the example to reach landscapeY.
                translateY = landscapeY - portraitY;
                topMargin = portraitY;
            }

            // The height, width and margin are reapplied on every animated change, so the margin
            // and the animated translation always start from a known base.
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) centerToolBar.getLayoutParams();
            rlp.height = toolbarHeight;
            rlp.width = PreDefineValues.SCREEN_WIDTH;
            rlp.setMargins(0, topMargin, 0, 0);
            centerToolBar.setLayoutParams(rlp);

            // Pivot is the toolbar-height center at the right end (for 270) or the left end (for
            // 90), so the bar swings toward that screen edge.
            centerToolBar.setPivotX(rotateCenterX);
            centerToolBar.setPivotY(rotateCenterY);
            ObjectAnimator rotateY = ObjectAnimator.ofFloat(centerToolBar, "rotation", start, end);
            ObjectAnimator translateYAni = ObjectAnimator.ofFloat(centerToolBar, "translationY", 0f, translateY);
            as.playTogether(rotateY, translateYAni);
            translateYAni.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
            as.setDuration(300);
            as.start();
        }
        // Records the orientation the animation ended in, which becomes the start angle next time.
        toolBarOrientation = lc;
    }

    /**
     * Static placement using translation only, used for the first layout. In portrait the bar goes
     * directly under the square preview; in landscape it is rotated and centered vertically,
     * shifted right for 270 and left for 90.
     */
    private void placeToolBar() {
        int lc = GlobalBean.getOrientation();
        if (lc == 0 || lc == 180) {
            int topBarHeight = getResources()
                    .getDimensionPixelSize(R.dimen.activity_camera_main_top_title_bar_height);
            int tx = 0;
            int ty = PreDefineValues.SCREEN_WIDTH + topBarHeight;
            centerToolBar.setRotation(0);
            centerToolBar.setTranslationX(tx);
            centerToolBar.setTranslationY(ty);
            ShapeDrawable background = createRoundBackground(0, lc);
            centerToolBar.setBackground(background);
            centerToolBar.invalidate();
        } else if (lc == 270
                || lc == 90) {
            int barHeight = getResources().getDimensionPixelSize(
                    R.dimen.activity_camera_main_center_tool_bar_height);
            int margin = getResources().getDimensionPixelSize(R.dimen.activity_camera_main_margin);
            // Example with width 1080, height 1920, bar 150, margin 30: tx = (1080 - 150) / 2 - 30
            // = 435 and ty = 960 - 75 = 885.
            int tx = (PreDefineValues.SCREEN_WIDTH - barHeight) / 2;
            int ty = PreDefineValues.SCREEN_HEIGHT / 2 - barHeight / 2;
            tx -= margin;
            if (lc == 270) {
                centerToolBar.setRotation(90);
                centerToolBar.setTranslationX(tx);
            } else if (lc == 90) {
                centerToolBar.setRotation(270);
                centerToolBar.setTranslationX(-tx);
            }

            centerToolBar.setTranslationY(ty);
            ShapeDrawable background = createRoundBackground(80, lc);
            centerToolBar.setBackground(background);
            centerToolBar.invalidate();
        }
    }
    /**
     * synchronized on the activity, like the other layout and camera methods here, so these calls
     * cannot overlap.
     */
    private synchronized void placeRecordTimer() {
        int height = getResources()
                .getDimensionPixelSize(R.dimen.activity_camera_main_top_title_bar_height);
        // Video timer
        int yOffset = recordTimer.getHeight();
        // getWidth and getHeight return 0 until the chronometer has been laid out, so placements
        // made before the first layout pass ignore its size.
        int xOffset = recordTimer.getWidth();
        int lc = GlobalBean.getOrientation();
        int cx = 0;
        int cy = 0;
        int angle = 0;
        int recTimerMargin = 0;
        if (lc == 0
                || lc == 180) {
            // In portrait the timer sits 12 dp below the preview (top bar plus screen width) and
            // 12 dp in from the edge.
            recTimerMargin = DensityUtil.dpToPx(12f);
            cx = -recTimerMargin;
            cy = recTimerMargin + (height + PreDefineValues.SCREEN_WIDTH);
        } else if (lc == 270
                || lc == 90) {

            recTimerMargin = DensityUtil.dpToPx(15f);

            if (lc == 270) {
                // In landscape the timer is rotated like the rest of the UI and centered
                // vertically on the screen height minus its own height.
                cx = -(recTimerMargin - yOffset) / 2;
                angle = 90;
            } else if (lc == 90) {
                cx = -(PreDefineValues.SCREEN_WIDTH - xOffset / 2 - recTimerMargin);
                angle = 270;
            }
            cy = (PreDefineValues.SCREEN_HEIGHT - yOffset) / 2;

        }
        recordTimer.setRotation(angle);
        recordTimer.setTranslationX(cx);
        recordTimer.setTranslationY(cy);

        recordTimer.invalidate();
    }

    /**
     * Brackets the resize with GlobalBean's resizing flag, so code that checks
     * GlobalBean.isResizing can tell a resize is in progress.
     */
    private synchronized void refreshPreviewSize() {
        GlobalBean.setResizing(true);
        resizePreview();
        GlobalBean.setResizing(false);
    }

    /**
     * The listener exists only between initListeners and onDestroy; onPreviewRendererReady enables
     * it and onStop disables it.
     */
    private void enableOrientation() {
        if (orientationListener != null) {
            orientationListener.enable();
        }
    }

    private void disableOrientation() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * Skipped when the handler has been cleared by onDestroy or while GlobalBean reports a
     * location update in progress.
     */
    private void scheduleRefresh() {
        if (refreshHandler != null && !GlobalBean.isLocationUpdating()) {
            refreshHandler.requestRefresh();
        }
    }

    /**
     * The icon is chosen from the state before the toggle, so an enabled effect shows the off
     * icon. The remembered flag for the current camera is the negation of that pre-toggle value.
     * With no renderer, only the icon and the flag change.
     */
    private synchronized void toggleBeauty() {
        if (GlobalBean.isBeautyEnabled()) {
            beautyButton.setImageResource(R.drawable.beautify_off);
        } else {
            beautyButton.setImageResource(R.drawable.beautify_on);
        }

        // TO RESTORE FOR BACK CAMERA'S PROCESSING
        if (!GlobalBean.isFrontCamera()) {
            backBeauty = !GlobalBean.isBeautyEnabled();
        } else {
            frontBeauty = !GlobalBean.isBeautyEnabled();

        }

        if (renderer != null) {
            renderer.getEffectFilter().toggleBeauty();
        }
    }

    /**
     * Same pattern as toggleBeauty, but only the back camera remembers HDR, because
     * applyCameraState hides HDR on the front camera.
     */
    private void toggleHdr() {
        if (GlobalBean.isHdrEnabled()) {
            hdrButton.setImageResource(R.drawable.hdr_default);
        } else {
            hdrButton.setImageResource(R.drawable.hdr_checked);
        }
        if (!GlobalBean.isFrontCamera()) {
            backHdr = !GlobalBean.isHdrEnabled();
        }
        if (renderer != null) {
            renderer.getEffectFilter().toggleHdr();
        }
    }

    /**
     * Unlike the effect toggles, this drives the flash directly and writes GlobalBean's torch
     * state itself. Without a flash unit it only disables the button.
     */
    private void toggleTorch() {
        if (Camera1Interface.getInstance().isHavingFlashDev()) {
            if (GlobalBean.isTorchOn()) {
                Camera1Interface.getInstance().setFlashLightMode(PreDefineValues.CAMERA_FLASHLIGHT_MODE.OFF);
                GlobalBean.setTorch(false);
                torchButton.setImageResource(R.drawable.torch_off);
            } else {
                Camera1Interface.getInstance().setFlashLightMode(PreDefineValues.CAMERA_FLASHLIGHT_MODE.TORCH);
                GlobalBean.setTorch(true);
                torchButton.setImageResource(R.drawable.torch_on);
            }
            if (!GlobalBean.isFrontCamera()) {
                // Stored after the toggle, so backTorch holds the state now in effect.
                backTorch = GlobalBean.isTorchOn();
            }
        } else {
            torchButton.setEnabled(false);
        }
    }

    /**
     * Same pattern as toggleHdr, with the renderer toggled before the remembered flag is updated.
     */
    private void toggleStabilization() {
        if (GlobalBean.isStabilizationEnabled()) {
            stabilizationButton.setImageResource(R.drawable.stabilization_off);
        } else {
            stabilizationButton.setImageResource(R.drawable.stabilization_on);
        }
        if (renderer != null) {
            renderer.getEffectFilter().toggleStabilization();
        }
        if (!GlobalBean.isFrontCamera()) {
            backStabilization = !GlobalBean.isStabilizationEnabled();
        }
    }

    private void openDraft() {
        // Drafts cannot be opened during a recording.
        if (!recording) {
            Intent intent = new Intent(CameraMainActivity.this, DraftActivity.class);
            if (activityId != -1) {
                intent.putExtra("ATY_ID", activityId);
                intent.putExtra("ATY_SOURCE", activitySource);
            }
            CameraMainActivity.this.startActivity(intent);
        }
    }

    /**
     * Flips the facing flag, then closes the camera with the switching flag set. onPreviewFinished
     * sees that flag and builds a new renderer, whose preview opens the other camera. The button
     * stays disabled until applyCameraState posts ShowSecondaryButtonTask.
     */
    private void switchCamera() {
        if (renderer != null && Camera1Interface.getInstance() != null) {
            switchCameraButton.setEnabled(false);
            if (GlobalBean.isFrontCamera()) {
                GlobalBean.setFrontCamera(false);
            } else {
                GlobalBean.setFrontCamera(true);
            }
            closeCamera2(true);
        }
    }
    private void takePhoto() {
        if (renderer != null && renderer.getEffectFilter() != null) {
            renderer.getEffectFilter().takePhoto();
        }
    }

    /**
     * Each tap on the guide advances one step. Example: from step 0 a tap shows image 1; after the
     * third tap the step is 3, which equals the length, so the guide hides and false is persisted
     * so it never shows again.
     */
    private void nextGuide() {
        // Trigger GuiderLayout
        guideStep += 1;
        if (guideStep < guideImages.length) {
            guideImage.setImageResource(guideImages[guideStep]);
            guideText.setText(guideTexts[guideStep]);
        } else {
            guideLayout.setVisibility(View.GONE);
            firstTakePhoto = false;
            int lc = GlobalBean.getOrientation();
            // The landscape refresh catches up on layout changes that RefreshHandler skipped while
            // the guide was visible.
            if (lc == 270 || lc == 90) {
                scheduleRefresh();
            }
            saveFirstTakePhoto();
            onGuideDone();

        }
    }
    private void resetTimerBase() {
        recordTimer.setBase(SystemClock.elapsedRealtime());
    }

    /**
     * Defaults to true when nothing has been saved, so the guide shows on first launch; it is
     * saved false only when the guide finishes.
     */
    private boolean readFirstTakePhoto() {

        SharedPreferences sharedPreferences = getSharedPreferences("config",
                Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            firstTakePhoto = sharedPreferences.getBoolean("SHARED_PREFERENCES_FIRST_TAKE_PHOTO", true);
        }
        return firstTakePhoto;
    }

    private void saveFirstTakePhoto() {

        SharedPreferences sharedPreferences = getSharedPreferences("config",
                Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("SHARED_PREFERENCES_FIRST_TAKE_PHOTO", firstTakePhoto);
            // commit writes synchronously, so the flag is on disk before onGuideDone runs.
            editor.commit();
        }

    }
    /**
     * Builds the encoder config from the renderer's shared EGL context and texture, so the encoder
     * can read the rendered frames. The encoder is then started with the recording's callback
     * attached.
     */
    private void prepareRecorder() {
        try {
            File outputFile = StorageUtil.getVideoFile(false);

            EGLContext sharedEGLCtx = renderer.getEglContext();
            int textureId = renderer.getTextureId();
            Camera.Size size;
            if (GlobalBean.isFrontCamera()) {
                size = GlobalBean.getFrontPreviewSize();
            } else {
                size = GlobalBean.getBackPreviewSize();
            }
            int width;
            int height;

            int lc = GlobalBean.getOrientation();
            if (lc == 270
                    || lc == 90) {
                // Landscape output is 16:9 at the preview's short side and portrait output is
                // square. Example: a 1920x1080 preview gives 1920x1080 in landscape and 1080x1080
                // in portrait. Integer division truncates, so 480 gives 853.
                width = size.height * 16 / 9;
                height = size.height;

            } else {
                width = size.height;
                height = size.height;
            }
            VideoRecorder.RecordConfig config = new VideoRecorder.RecordConfig(
                    outputFile, width, height, sharedEGLCtx,
                    textureId, GlobalBean.getOrientation(), GlobalBean.isFrontCamera(), false);

            // The callback is registered per recording and cleared again in onVideoSaved.
            recorder.setRecorderCallback(this);
            recorder.getEncoder().start(config);
        } catch (IOException e) {
            // A failure to get the output file clears the recording flag and surfaces as
            // IllegalStateException, which startRecording catches.
            recording = false;
            throw new IllegalStateException(e);
        }

    }
    private void stopRecorder(){
        recorder.getEncoder().stop();
    }

    /**
     * RoundRectShape takes eight radii (an x and a y for each corner), all set to the same value
     * here. A radius of 0 gives square corners, and orientations other than the four buckets leave
     * the paint's default color.
     */
    private ShapeDrawable createRoundBackground(float radius, int orientation) {
        // Create a rounded rect drawable with center_tool_bar background color
        float[] outerRadii = new float[8];
        for (int i = 0; i < outerRadii.length; i++) {
            outerRadii[i] = radius;
        }
        ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
        if (orientation == 0
                || orientation == 180) {
            sd.getPaint().setColor(getResources().getColor(R.color.main_activity_centerToolBar_tv_bg_color));
        } else if (orientation == 270
                || orientation == 90) {
            sd.getPaint().setColor(getResources().getColor(R.color.main_activity_centerToolBar_tv_alpha_bg_color));
        }

        return sd;
    }

    private synchronized void onRendererSizeChanged(int width, int height) {
        if (renderer != null) {
            renderer.onSizeChanged(width, height);
        }
    }

    /**
     * Preview start failures are swallowed, but applyCameraState still runs in finally, so the
     * buttons and remembered effects are updated either way.
     */
    private void startPreview(SurfaceTexture surfaceTexture) {
        try {
            Camera1Interface.getInstance().startCameraPreview(surfaceTexture, WatermarkRenderer.getPortraitRotation(CameraMainActivity.this));
        } catch (IOException | InterruptedException ignored) {

        } finally {
            applyCameraState();
        }
    }


    /**
     * Creates a renderer only when none exists. closeCamera2 nulls it, so this runs again after a
     * pause or a camera switch. Readiness is reported later through onPreviewRendererReady.
     */
    private synchronized void initRenderer(SurfaceTexture surface, int width, int height) {
        Logger.info("CameraMainActivity", "initCamera1GLRenderer");
        if (renderer == null) {
            renderer = new CameraRenderer(this, surface, width, height);
            renderer.setRendererCallback(this);

            renderer.start();
        }
    }

    /**
     * Steps cyclically through the watermark style list, forward when rtl is true and backward
     * otherwise. Example with five styles: index 4 forward gives 0, and index 0 backward gives 4.
     */
    private void switchWatermark(boolean rtl) {
        GlobalBean.WATERMARK_STYLE style = GlobalBean.getWatermarkStyle();
        int currentIndex = GlobalBean.getWatermarkStyles().indexOf(style);
        int lastOffset = GlobalBean.getWatermarkStyles().size() - 1;

        // LOGO is only an initial value; every branch below replaces it.
        GlobalBean.WATERMARK_STYLE newStyle = GlobalBean.WATERMARK_STYLE.LOGO;
        if (currentIndex == 0) {
            if (rtl) {
                newStyle = GlobalBean.getWatermarkStyles().get(currentIndex + 1);
            } else {
                newStyle = GlobalBean.getWatermarkStyles().get(lastOffset);
            }
        } else if (currentIndex == lastOffset) {
            if (rtl) {
                newStyle = GlobalBean.getWatermarkStyles().get(0);
            } else {
                newStyle = GlobalBean.getWatermarkStyles().get(currentIndex - 1);
            }
        } else {
            if (rtl) {
                newStyle = GlobalBean.getWatermarkStyles().get(currentIndex + 1);
            } else {
                newStyle = GlobalBean.getWatermarkStyles().get(currentIndex - 1);
            }
        }

        // NO WEATHER
        if (GlobalBean.getAmapLocation() != null
                && GlobalBean.getWeatherLive() == null
                && (newStyle == GlobalBean.WATERMARK_STYLE.WEATHER_SITE_CITY || newStyle == GlobalBean.WATERMARK_STYLE.DEGREES_DATE_TIME_COUNTRY_ALTITUDE_LOCATION)) {
            if (rtl) {
                newStyle = GlobalBean.WATERMARK_STYLE.CITY_COUNTRY_DATE;
            } else {
                newStyle = GlobalBean.WATERMARK_STYLE.TIME_DATE;
            }
        }
        GlobalBean.setWatermarkStyle(newStyle);
        if (renderer != null && renderer.getEffectFilter() != null) {
            renderer.getEffectFilter().setWatermarkStyle(newStyle);
        }
    }

    /**
     * Shows three filter names around the newly chosen one, which is always in the middle slot.
     * currentIndex is the index before switching and the fixed indices need at least three styles.
     * Example with six styles (last index 5): backward from 0 shows 4, 5, 0; forward from 5 shows
     * 5, 0, 1.
     */
    private void showFilterPreview(boolean rtl, int currentIndex) {
        int lastIndex = GlobalBean.getFilterStyles().size() - 1;
        FilterStyleBean style, style2, style3;
        if (currentIndex == 0) {
            if (rtl) {
                style = GlobalBean.getFilterStyles().get(0);
                style2 = GlobalBean.getFilterStyles().get(1);
                style3 = GlobalBean.getFilterStyles().get(2);
            } else {
                style = GlobalBean.getFilterStyles().get(lastIndex - 1);
                style2 = GlobalBean.getFilterStyles().get(lastIndex);
                style3 = GlobalBean.getFilterStyles().get(0);
            }
        } else if (currentIndex == lastIndex) {
            if (rtl) {
                style = GlobalBean.getFilterStyles().get(lastIndex);
                style2 = GlobalBean.getFilterStyles().get(0);
                style3 = GlobalBean.getFilterStyles().get(1);
            } else {
                style = GlobalBean.getFilterStyles().get(lastIndex - 2);
                style2 = GlobalBean.getFilterStyles().get(lastIndex - 1);
                style3 = GlobalBean.getFilterStyles().get(currentIndex);
            }
        } else {
            if (rtl) {
                style = GlobalBean.getFilterStyles().get(currentIndex);
                style2 = GlobalBean.getFilterStyles().get(currentIndex + 1);
                style3 = GlobalBean.getFilterStyles().get((currentIndex + 2) % GlobalBean.getFilterStyles().size());
            } else {
                // Backward from index 1 the offset is -1, which wraps to the last index: with six
                // styles that shows 5, 0, 1 and the new style 0 is in the middle.
                int offset = currentIndex - 2;
                if (offset < 0) {
                    offset = lastIndex;
                }
                style = GlobalBean.getFilterStyles().get(offset);
                style2 = GlobalBean.getFilterStyles().get(currentIndex - 1);
                style3 = GlobalBean.getFilterStyles().get(currentIndex);
            }
        }
        filterPreview.setVisibility(View.VISIBLE);
        style.refreshDisplayName();
        style2.refreshDisplayName();
        style3.refreshDisplayName();
        filterLastText.setText(style.getDisplayName());
        filterCurrentText.setText(style2.getDisplayName());
        filterNextText.setText(style3.getDisplayName());
        // The 2-second fade from opaque to transparent is created once and reset on later switches
        // so it replays from the start.
        if (filterFadeAnimation == null) {
            filterFadeAnimation = new AlphaAnimation(1.0f, 0.0f);
            filterFadeAnimation.setDuration(2000);// Animation length, milliseconds unit
            filterFadeAnimation.setRepeatCount(0);
            filterFadeAnimation.setAnimationListener(new ViewVisibilityAnimationListener());
        } else {
            filterFadeAnimation.reset();
        }
        filterPreview.startAnimation(filterFadeAnimation);

    }

    /**
     * Uses the same cyclic stepping as switchWatermark. It then applies the new style to the
     * renderer and shows the three-name preview.
     */
    private void switchFilter(boolean rtl) {
        FilterStyleBean style = GlobalBean.getFilterStyle();
        int currentIndex = GlobalBean.getFilterStyles().indexOf(style);
        int lastOffset = GlobalBean.getFilterStyles().size() - 1;
        FilterStyleBean newStyle;
        if (currentIndex == 0) {
            if (rtl) {
                newStyle = GlobalBean.getFilterStyles().get(currentIndex + 1);
            } else {
                newStyle = GlobalBean.getFilterStyles().get(lastOffset);
            }
        } else if (currentIndex == lastOffset) {
            if (rtl) {
                newStyle = GlobalBean.getFilterStyles().get(0);
            } else {
                newStyle = GlobalBean.getFilterStyles().get(currentIndex - 1);
            }
        } else {
            if (rtl) {
                newStyle = GlobalBean.getFilterStyles().get(currentIndex + 1);
            } else {
                newStyle = GlobalBean.getFilterStyles().get(currentIndex - 1);
            }
        }
        GlobalBean.setFilterStyle(newStyle);
        if (renderer != null && renderer.getEffectFilter() != null) {
            // Only when the user's HDR toggle is off, the native HDR flag is set to 1 for STYLE_13
            // and to 0 for any other style; with HDR on, the user's setting is left alone.
            if (!GlobalBean.isHdrEnabled()) {
                JNIControl.setHDR(0);
            }
            if (newStyle.getType() == FilterStyleBean.FILTER_STYLE_NAME.STYLE_13) {
                if (!GlobalBean.isHdrEnabled()) {
                    JNIControl.setHDR(1);
                }
            }
            renderer.getEffectFilter().setFilterStyle(newStyle);
        }
        // Passes the pre-switch index so the preview centers on the newly selected style.
        showFilterPreview(rtl, currentIndex);
    }

    /**
     * The argument becomes GlobalBean's switching flag. switchCamera passes true so
     * onPreviewFinished rebuilds the renderer at once; pauseCamera passes false so rebuilding
     * waits for onPostResume. The finally block releases the effect filter and drops the renderer
     * even if closing the camera is interrupted.
     */
    private synchronized void closeCamera2(boolean front) {

        if (Camera1Interface.getInstance() != null && renderer != null) {
            try {
                Camera1Interface.getInstance().closeCamera();
            } catch (InterruptedException e) {
            } finally {
                GlobalBean.setSwitching(front);
                if (renderer.getEffectFilter() != null) {
                    renderer.getEffectFilter().release();
                }
                renderer = null;
            }
        }
    }

    /**
     * Shows a thumbnail of the first item in the "tourvids" media list, decoding a video frame or
     * an image at THUMBNAIL_SIZE dp. The bitmap is set through galleryButton.post, so the view is
     * touched on the UI thread. With no items it resets to the wrap-content placeholder icon.
     */
    final void updateGalleryThumbnail() {
        HashMap<String, List<MediaItemBean>> mediaMap = MediaLibrary.getMediaMap();
        ViewGroup.LayoutParams lp;
        if (mediaMap != null && mediaMap.size() > 0
                && mediaMap.get("tourvids") != null
                && mediaMap.get("tourvids").size() > 0) {
            MediaItemBean mediaItemBean = mediaMap.get("tourvids").get(0);
            // Skips the decode when the same item is already shown; lastThumbnailId is reset to 0
            // on the empty path so a later item is shown again.
            if (lastThumbnailId != mediaItemBean.getId()) {
                String filePath = mediaItemBean.getPath();

                int width = DensityUtil.dpToPx(PreDefineValues.THUMBNAIL_SIZE);
                int height = DensityUtil.dpToPx(PreDefineValues.THUMBNAIL_SIZE);
                Bitmap thumb = null;
                if (mediaItemBean.isVideo()) {
                    thumb = WatermarkRenderer.loadVideoFrameThumbnail(filePath, width, height, 1);
                } else {
                    thumb = WatermarkRenderer.decodeThumbnail(filePath, width, height);
                }
                galleryButton.post(new PreviewImageTask(thumb));
                lastThumbnailId = mediaItemBean.getId();
            }
        } else {
            lastThumbnailId = 0;
            lp = galleryButton.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            galleryButton.setLayoutParams(lp);
            galleryButton.setImageResource(R.drawable.gallery_no_list);
        }
    }

    /**
     * Clicks reach here only from views registered in initListeners and checkGyroscope;
     * stabilization is registered only when a gyroscope exists.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.activityCameraMain_close:
                finish();
                break;
            case R.id.activityCameraMain_iv_gallery:
                openDraft();
                break;
            case R.id.activityCameraMain_iv_take_photo:
                takePhoto();
                break;
            case R.id.activityCameraMain_iv_torch:
                toggleTorch();
                break;
            case R.id.activityCameraMain_iv_hdr:
                toggleHdr();
                break;
            case R.id.activityCameraMain_iv_beauty:
                toggleBeauty();
                break;
            case R.id.activityCameraMain_iv_stabilization:
                toggleStabilization();
                break;
            case R.id.activityCameraMain_imageview_capture:
                toggleRecording();
                break;
            case R.id.activityCameraMain_layout_guider:
                nextGuide();
                break;
            case R.id.activityCameraMain_iv_switchCamera:
                switchCamera();
                break;
            default:
                break;
        }
    }


    /**
     * Must run after setContentView; initListeners relies on every field assigned here.
     */
    private void bindViews() {
        textureView = findViewById(R.id.activityCameraMain_textureView);
        captureButton = findViewById(R.id.activityCameraMain_imageview_capture);
        centerToolBar = (LinearLayout) findViewById(R.id.activityCameraMain_ll_centerToolBar);
        guideLayout = (LinearLayout) findViewById(R.id.activityCameraMain_layout_guider);
        watermarkPreview = findViewById(R.id.activityCameraMain_watermark_preview);
        bottomLayout = findViewById(R.id.activityCameraMain_ll_bottom);
        bottomBackground = findViewById(R.id.activityCameraMain_ll_bottom_gb);
        watermarkLast = findViewById(R.id.activityCameraMain_watermark_last);
        watermarkCurrent = findViewById(R.id.activityCameraMain_watermark_current);
        watermarkNext = findViewById(R.id.activityCameraMain_watermark_next);
        topToolBar = (RelativeLayout) findViewById(R.id.activityCameraMain_rl_topToolBar);
        placeText = (TextView) findViewById(R.id.activityCameraMain_tv_gettingPlace);
        guideText = (TextView) findViewById(R.id.activityCameraMain_text_guider);
        placeIcon = (ImageView) findViewById(R.id.activityCameraMain_iv_gettingPlace);
        closeButton = (ImageView) findViewById(R.id.activityCameraMain_close);
        beautyButton = (ImageView) findViewById(R.id.activityCameraMain_iv_beauty);
        hdrButton = (ImageView) findViewById(R.id.activityCameraMain_iv_hdr);
        torchButton = (ImageView) findViewById(R.id.activityCameraMain_iv_torch);
        stabilizationButton = (ImageView) findViewById(R.id.activityCameraMain_iv_stabilization);
        galleryButton = (RoundedImageView) findViewById(R.id.activityCameraMain_iv_gallery);
        switchCameraButton = (ImageView) findViewById(R.id.activityCameraMain_iv_switchCamera);
        takePhotoButton = (ImageView) findViewById(R.id.activityCameraMain_iv_take_photo);
        guideImage = (ImageView) findViewById(R.id.activityCameraMain_image_guider);
        recordTimer = (Chronometer) findViewById(R.id.activityCameraMain_chronometer_recordTime);

        filterPreview = (RelativeLayout) findViewById(R.id.activityCameraMain_styleFilter_preview);
        filterLastText = (TextView) findViewById(R.id.activityCameraMain_tv_styleFilterLast);
        filterCurrentText = (TextView) findViewById(R.id.activityCameraMain_tv_styleFilterCurrent);
        filterNextText = (TextView) findViewById(R.id.activityCameraMain_tv_styleFilterNext);
    }

    /**
     * The renderer is replaced on every pause and camera switch, while the recorder is created
     * once in initListeners and kept for the activity's life.
     */
    GestureTextureView textureView;
    private VideoRecorder recorder;
    private CameraRenderer renderer;
    private ImageView captureButton;
    LinearLayout centerToolBar;
    // Watermark
    private LinearLayout watermarkPreview;
    private LinearLayout bottomLayout;
    private View bottomBackground;
    private ImageView watermarkLast;
    private ImageView watermarkCurrent;
    private ImageView watermarkNext;
    ImageView placeIcon;
    private ImageView closeButton;
    ImageView beautyButton;
    ImageView hdrButton;
    ImageView torchButton;
    ImageView stabilizationButton;
    ImageView switchCameraButton;
    ImageView takePhotoButton;
    RoundedImageView galleryButton;
    private RelativeLayout topToolBar;
    RelativeLayout filterPreview;
    // StyleFilter
    private TextView filterLastText;
    private TextView filterCurrentText;
    private TextView filterNextText;
    private TextView placeText;
    private Chronometer recordTimer;


    private OrientationListener orientationListener = null;
    private RefreshHandler refreshHandler = null;

    private void initListeners() {
        captureButton.setOnClickListener(this);
        textureView.setOnGestureTextureViewListener(this);

        // Orientation starts at portrait before the listener exists, so the first layouts below
        // use portrait positions.
        int initOri = 0;
        GlobalBean.setOrientation(initOri);
        orientationListener = new OrientationListener(this);
        refreshHandler = new RefreshHandler();
        // The preview limits are the screen width minus the watermark margin or size in pixels
        // plus a further 40 px. Example: width 1080 and a 100 px gap give 980. The maximum width
        // is 0.7 of the screen width, 756 for 1080.
        int widthGap = DensityUtil.dpToPx(PreDefineValues.WATERMARK_MARGIN) + 40;
        int heightGap = DensityUtil.dpToPx(PreDefineValues.WATERMARK_SIZE) + 40;

        GlobalBean.setPreviewWidth(PreDefineValues.SCREEN_WIDTH - widthGap);
        GlobalBean.setPreviewHeight(PreDefineValues.SCREEN_WIDTH - heightGap);
        GlobalBean.setPreviewMaxWidth((int) (0.7f * PreDefineValues.SCREEN_WIDTH));
        GlobalBean.setWatermarkBottom(DensityUtil.dpToPx(PreDefineValues.WATERMARK_SIZE));

        // Shows an exit dialog when no camera is found, but initialization continues regardless.
        checkCameraSupport();

        // Initial layout runs in portrait with no animation, so animateToolBar inside
        // layoutOverlays takes its first-call placement path.
        resizePreview();
        placeRecordTimer();
        layoutFilterPreview();
        layoutBottomBars();
        layoutOverlays();
        checkGyroscope();
        /** Disable all buttons prevent clicking when initializing */
        torchButton.setEnabled(false);
        // The buttons stay disabled until onPreviewRendererReady and applyCameraState re-enable
        // them through posted tasks.
        beautyButton.setEnabled(false);
        hdrButton.setEnabled(false);
        stabilizationButton.setEnabled(false);
        switchCameraButton.setEnabled(false);
        takePhotoButton.setEnabled(false);
        closeButton.setOnClickListener(CameraMainActivity.this);
        beautyButton.setOnClickListener(CameraMainActivity.this);
        hdrButton.setOnClickListener(CameraMainActivity.this);
        torchButton.setOnClickListener(CameraMainActivity.this);
        galleryButton.setOnClickListener(CameraMainActivity.this);
        switchCameraButton.setOnClickListener(CameraMainActivity.this);
        takePhotoButton.setOnClickListener(CameraMainActivity.this);

        guideLayout.setOnClickListener(CameraMainActivity.this);

        // One recorder thread serves every recording made in this activity.
        recorder = new VideoRecorder();
        recorder.start();

        updateGalleryThumbnail();
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave activityId at -1, which openDraft treats as no activity to
            // forward.
            int aty_id = intent.getIntExtra("ATY_ID", -1);
            int aty_src = intent.getIntExtra("ATY_SOURCE", 0);

            activityId = aty_id;
            activitySource = aty_src;
        }

    }

    private boolean checkCameraSupport() {
        boolean hasCamera = Camera1Interface.getInstance().getCameraSupportInfo();
        if (!hasCamera) {
            showNoCameraDialog();
        }
        return hasCamera;
    }

    /**
     * The only button finishes the activity.
     */
    private void showNoCameraDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.camera_notice));
        builder.setPositiveButton(getResources().getString(R.string.ok), new ExitClickListener());
        builder.create().show();
    }

    /**
     * Runs after every preview start. Button visibility changes are posted to the views, so they
     * run on the UI thread. Effect states remembered for the current camera are replayed by
     * calling each renderer toggle once for every flag that is set.
     */
    private void applyCameraState() {
        // 1. FlashLight Button
        if (Camera1Interface.getInstance().isHavingFlashDev()) {
            // The torch button is shown and enabled only when the camera reports a flash unit.
            torchButton.post(new ShowButtonTask());
        } else {
            torchButton.post(new HideButtonTask());
        }
        // 2. Camera Switch
        if (GlobalBean.isSwitchable()) {
            switchCameraButton.post(new ShowSecondaryButtonTask());
        } else {
            switchCameraButton.post(new HideSecondaryButtonTask());
        }
        // 3. HDR & Stabilization is disabled for front camera
        if (GlobalBean.isFrontCamera()) {
            // On the front camera, HDR and stabilization are hidden; on the back camera only HDR
            // is re-enabled here, and onPreviewRendererReady enables stabilization.
            hdrButton.post(new HideMButtonTask());
            stabilizationButton.post(new HideOButtonTask());
        } else {
            hdrButton.post(new EnableMButtonTask());
        }
        beautyButton.post(new ShowBeautifyButtonTask());
        // Restore the effects chosen before for the current camera
        if (!GlobalBean.isFrontCamera()) {
            runOnUiThread(new EmptyTask());
            if (backBeauty) {
                renderer.getEffectFilter().toggleBeauty();
            }
            if (backHdr) {
                renderer.getEffectFilter().toggleHdr();
            }
            if (backTorch) {
                // The torch is restored on the camera directly, and GlobalBean is updated to
                // match.
                Camera1Interface.getInstance().setFlashLightMode(PreDefineValues.CAMERA_FLASHLIGHT_MODE.TORCH);
                GlobalBean.setTorch(true);
            }
            if (backStabilization) {
                renderer.getEffectFilter().toggleStabilization();
            }
        } else {
            // The front camera replays only beauty, because it has no HDR, stabilization or torch
            // state to restore.
            beautyButton.post(new ResetBeautifyIconTask());
            if (frontBeauty) {
                renderer.getEffectFilter().toggleBeauty();
            }
        }
        // On first launch the guide is shown; otherwise the beauty icon is refreshed from the
        // native beautify level.
        if (readFirstTakePhoto()) {
            guideImage.post(new UpdateFilterIconsTask());
        } else {
            onGuideDone();
        }

    }

    /**
     * Posting to the main looper lets this be called from any thread, including the preview start
     * path.
     */
    private void onGuideDone() {
        new Handler(Looper.getMainLooper()).post(new UpdateBeautifyIconTask());
    }


    /**
     * Scans every sensor for a gyroscope; stabilization stays unclickable without one.
     */
    private void checkGyroscope() {
        SensorManager manager = (SensorManager) getSystemService(SENSOR_SERVICE);
        List<Sensor> gyroscopes = manager.getSensorList(Sensor.TYPE_ALL);
        if (gyroscopes != null) {
            for (Sensor sensor : gyroscopes) {
                if (sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                    hasGyroscope = true;
                }
            }
            if (hasGyroscope) {
                stabilizationButton.setOnClickListener(CameraMainActivity.this);
            }
        }
    }


    /**
     * Stops the timer and encoder before closing the camera, so no frames are encoded from a
     * camera being torn down.
     */
    private synchronized void pauseCamera() throws InterruptedException {
        stopTimer();
        recorder.getEncoder().stop();
        closeCamera2(false);
    }

    /**
     * Re-sends the current watermark and filter styles so the renderer redraws them, for example
     * after an orientation change.
     */
    private void updateWatermarkStyle() {
        if (renderer != null) {
            renderer.getEffectFilter().setWatermarkStyle(GlobalBean.getWatermarkStyle());
            renderer.getEffectFilter().setFilterStyle(GlobalBean.getFilterStyle());
        }
    }
    private synchronized void toggleRecording() {
        if (!recording) {
            startRecording();
        } else {
            resetRecordingUi();
        }


    }

    /**
     * recording is set before prepareRecorder, so the orientation listener stops changing the
     * layout while the encoder is configured. If prepareRecorder throws, the UI changes after it
     * are skipped and the exception is swallowed.
     */
    private void startRecording() {
        try {
            recording = true;
            prepareRecorder();
            captureButton.setImageResource(R.drawable.stop);
            startTimer();
            // Swipes are off during recording so the watermark and filter cannot change mid-clip;
            // onVideoSaved and resetRecordingUi turn them back on.
            textureView.setIsFlingGestureEnable(false);
            centerToolBar.setVisibility(View.INVISIBLE);
            recordTimer.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.INVISIBLE);
        } catch (Exception ignored) {

        }
    }

    /**
     * Stopping the encoder leads to onVideoSaved, which stores the clip. The close button stays
     * hidden in landscape, matching layoutTopBar.
     */
    private void resetRecordingUi() {
        recording = false;
        stopRecorder();
        captureButton.setImageResource(R.drawable.capture);
        centerToolBar.setVisibility(View.VISIBLE);
        topToolBar.setVisibility(View.VISIBLE);
        recordTimer.setVisibility(View.INVISIBLE);
        int lc = GlobalBean.getOrientation();
        if (lc == 270 || lc == 90) {
            closeButton.setVisibility(View.INVISIBLE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
        textureView.setIsFlingGestureEnable(true);
    }
    /**
     * Portrait shows a square preview, screen width on each side, placed below the top bar.
     * Landscape keeps the full width and a height scaled by the preview's aspect ratio, capped at
     * the screen height. Example: width 1080 and a 1280x720 preview give 1080 * 1280 / 720 = 1920.
     * With no preview size known nothing changes.
     */
    private synchronized void resizePreview() {
        ViewGroup.LayoutParams lp;
        int orientation = GlobalBean.getOrientation();
        lp = textureView.getLayoutParams();
        Camera.Size size = null;
        if (GlobalBean.isFrontCamera()) {
            size = GlobalBean.getFrontPreviewSize();
        } else {
            size = GlobalBean.getBackPreviewSize();
        }
        if (size != null) {
            if (orientation == 0
                    || orientation == 180) {
                lp.width = PreDefineValues.SCREEN_WIDTH;
                lp.height = PreDefineValues.SCREEN_WIDTH;
                int topBarHeight = getResources().getDimensionPixelSize(
                        R.dimen.activity_camera_main_top_title_bar_height);
                textureView.setTranslationY(topBarHeight);
            } else if (orientation == 270
                    || orientation == 90) {
                int width = PreDefineValues.SCREEN_WIDTH;
                int height = PreDefineValues.SCREEN_WIDTH * size.width / size.height;
                if (height > PreDefineValues.SCREEN_HEIGHT) {
                    height = PreDefineValues.SCREEN_HEIGHT;
                }
                lp.width = width;
                lp.height = height;
                textureView.setTranslationY(0);
            }

            textureView.setLayoutParams(lp);
            // postInvalidate can be called from any thread, unlike invalidate.
            textureView.postInvalidate();
        }
    }

    /**
     * The filter name preview is a column one screen-width tall. Portrait places it over the
     * square preview under the top bar; landscape rotates it and centers it vertically on the
     * screen.
     */
    private synchronized void layoutFilterPreview() {
        int topBarHeight = getResources().getDimensionPixelSize(R.dimen.activity_camera_main_top_title_bar_height);
        ViewGroup.LayoutParams rlp = filterPreview.getLayoutParams();
        int angle = 0;
        int tx = 0;
        int ty = 0;

        int lc = GlobalBean.getOrientation();
        if (lc == 0
                || lc == 180) {
            rlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            rlp.height = PreDefineValues.SCREEN_WIDTH;
            ty = topBarHeight;

        } else if (lc == 270
                || lc == 90) {

            rlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            rlp.height = PreDefineValues.SCREEN_WIDTH;
            if (lc == 270) {
                angle = 90;
            } else if (lc == 90) {
                angle = 270;
            }
            // Example: height 1920 and width 1080 give 960 - 540 = 420.
            ty = PreDefineValues.SCREEN_HEIGHT / 2 - PreDefineValues.SCREEN_WIDTH / 2;
        }

        filterPreview.setRotation(angle);
        filterPreview.setTranslationX(tx);
        filterPreview.setTranslationY(ty);

        filterPreview.setLayoutParams(rlp);
        filterPreview.invalidate();
    }

    /**
     * The bottom background fills the space below the square preview, and the bottom layout fills
     * the same space minus the center toolbar.
     */
    private void layoutBottomBars() {
        int topBarHeight = getResources().getDimensionPixelSize(R.dimen.activity_camera_main_top_title_bar_height);
        int toolBarHeight = getResources().getDimensionPixelSize(
                R.dimen.activity_camera_main_center_tool_bar_height);
        // Bottom BG
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) bottomBackground.getLayoutParams();
        rlp.width = PreDefineValues.SCREEN_WIDTH;
        // Example: 1920 - 1080 - 120 = 720 px of background; subtracting a 150 px toolbar leaves
        // 570 px for the bottom layout.
        rlp.height = PreDefineValues.SCREEN_HEIGHT - PreDefineValues.SCREEN_WIDTH - topBarHeight;
        bottomBackground.setLayoutParams(rlp);
        // Bottom layout below the center tool bar
        rlp = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        rlp.width = PreDefineValues.SCREEN_WIDTH;
        rlp.height = PreDefineValues.SCREEN_HEIGHT - PreDefineValues.SCREEN_WIDTH - topBarHeight - toolBarHeight;
        bottomLayout.setLayoutParams(rlp);
    }

    /**
     * The top bar is laid out before the center toolbar animation starts.
     */
    private synchronized void layoutOverlays() {
        layoutTopBar();
        animateToolBar();
    }

    /**
     * Enables orientation tracking and the heartbeat, starts the camera on the renderer's texture,
     * then enables the controls. Button changes are posted to the views so they run on the UI
     * thread.
     */
    @Override
    public void onPreviewRendererReady() {
        Logger.info("CameraMainActivity", "onPreviewRendererReady");
        enableOrientation();
        HeartbeatTimer.getInstance().setListener(this);

        HeartbeatTimer.getInstance().start();


        startPreview(renderer.getSurfaceTexture());

        beautyButton.post(new EnableBeautifyButtonTask());
        // HDR and stabilization are enabled only for the back camera.
        if (!GlobalBean.isFrontCamera()) {
            hdrButton.post(new EnableMButtonTask());
            stabilizationButton.post(new EnableOButtonTask());
        }

        updateWatermarkStyle();


        textureView.setIsFlingGestureEnable(true);
        textureView.setIsTapGestureEnable(true);
        takePhotoButton.post(new EnableQButtonTask());


    }

    /**
     * The first error with a known location moves the watermark forward once, away from the
     * current style. Clearing weatherReceived lets the next location update request weather again.
     */
    @Override
    public void onWeatherError(int error) {
        if (GlobalBean.getAmapLocation() != null && !weatherHandled) {
            weatherHandled = true;
            switchWatermark(true);
        }
        weatherReceived = false;
        Logger.info("CameraMainActivity", "weather error " + error);
    }

    /**
     * Progress is passed to the encoder only during a recording.
     */
    @Override
    public void onRecordProgress(long duration) {
        if (recording) {
            recorder.getEncoder().updateProgress(duration);
        }
    }

    /**
     * Fixes with no altitude are ignored. Otherwise the altitude is copied into the stored map
     * location, and only styles that include altitude are redrawn.
     */
    @Override
    public void onLocation(Location location) {

        if (!Double.isNaN(location.getAltitude())) {
            GlobalBean.setLocation(location);
            if (GlobalBean.getAmapLocation() != null) {
                GlobalBean.getAmapLocation().setAltitude(location.getAltitude());
                GlobalBean.WATERMARK_STYLE style = GlobalBean.getWatermarkStyle();
                switch (style) {
                    case LOCATION_ALTITUDE_COUNTRY:
                    case DEGREES_DATE_TIME_COUNTRY_ALTITUDE_LOCATION:
                    case ALL:
                    case ALL_LESS:
                        if (renderer != null && renderer.getEffectFilter() != null) {
                            renderer.getEffectFilter().setWatermarkStyle(style);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Forwards taps to the camera helper, which handles focusing.
     */
    @Override
    public void onTouchFocus(MotionEvent event) {
        if (Camera1Interface.getInstance() != null) {
            Camera1Interface.getInstance().processFocusOnTouch(event);
        }
    }

    /**
     * The toast is shown only when GlobalBean already reports the location as ready.
     */
    @Override
    public void onLocationError(AMapLocation aMapLocation) {
        if (GlobalBean.isLocationReady()) {
            placeIcon.post(new ToastTask());
        }
    }

    /**
     * Locations without a city are ignored. The city check runs before the new location is stored,
     * so it compares against the previous one. Example: same city and weather already received
     * means no new request.
     */
    @Override
    public void onLocation(AMapLocation aMapLocation, boolean canFetchWeather) {
        if (!TextUtils.isEmpty(aMapLocation.getCity())) {
            if (renderer != null) {
                if (!weatherReceived || GlobalBean.getAmapLocation() == null || !aMapLocation.getCity().equals(GlobalBean.getAmapLocation().getCity())) {
                    WeatherManager.getInstance().requestWeather(aMapLocation, canFetchWeather, this);
                }

            }

            // Only styles that show place information are redrawn; the others keep what they show.
            GlobalBean.setAmapLocation(aMapLocation);
            if (GlobalBean.getAmapLocation() != null) {
                GlobalBean.WATERMARK_STYLE style = GlobalBean.getWatermarkStyle();
                switch (style) {
                    case LOCATION_ALTITUDE_COUNTRY:
                    case LOCATION_DATE_TIME_COUNTRY:
                    case DEGREES_DATE_TIME_COUNTRY_ALTITUDE_LOCATION:
                    case COUNTRY_LOCATION:
                    case SITE_COUNTRY_CITY_DATE_TIME:
                    case SITE_COUNTRY_CITY:
                    case SITE_DATE_TIME_DEGREE:
                    case WEATHER_SITE_CITY:
                    case CITY_COUNTRY_DATE:
                    case ALL:
                    case ALL_LESS:
                        if (renderer != null && renderer.getEffectFilter() != null) {
                            renderer.getEffectFilter().setWatermarkStyle(style);
                        }
                        break;
                    default:
                        break;
                }
            }
            // Until GlobalBean reports the location ready, the place icon is switched to the logo.
            if (!GlobalBean.isLocationReady()) {
                placeIcon.post(new LocationCheckTask());
            }
        }
    }

    /**
     * A null result is ignored. The first result redraws the weather-bearing styles, or moves the
     * watermark forward when it is still on LOGO.
     */
    @Override
    public void onWeatherLive(LocalWeatherLive localWeatherLive) {
        if (localWeatherLive != null) {
            weatherReceived = true;
            GlobalBean.setWeatherLive(localWeatherLive);
            if (!weatherHandled) {
                weatherHandled = true;
                GlobalBean.WATERMARK_STYLE style = GlobalBean.getWatermarkStyle();
                switch (style) {
                    case DEGREES_DATE_TIME_COUNTRY_ALTITUDE_LOCATION:
                    case SITE_DATE_TIME_DEGREE:
                    case ALL:
                    case ALL_LESS:
                    case WEATHER_SITE_CITY:
                        if (renderer != null && renderer.getEffectFilter() != null) {
                            renderer.getEffectFilter().setWatermarkStyle(style);
                        }
                        break;
                    case LOGO:
                        switchWatermark(true);
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Packs the clip's path, size, duration, orientation and position into a bundle for the media
     * library. Clearing the recorder callback means the next recording registers it again.
     */
    @Override
    public void onVideoSaved(String videoPath, int orientation, int width, int height, long duration) {
        textureView.setIsFlingGestureEnable(true);
        recorder.setRecorderCallback(null);
        Bundle bundle = new Bundle();
        bundle.putString("VIDEO_PATH", videoPath);
        bundle.putInt("VIDEO_WIDTH", width);
        bundle.putInt("VIDEO_HEIGHT", height);
        bundle.putLong("VIDEO_DURATION", duration);
        bundle.putString("artist", "tourvids");
        bundle.putString("VIDEO_ORIENTATION_HINT", "" + orientation);
        Location location = GlobalBean.getLocation();
        // The platform Location is preferred and also supplies the altitude; the map location is
        // the fallback.
        if (location != null) {
            ToastHelper.showCustomToast(location.getLatitude() + "  " + location.getLongitude());
            bundle.putDouble("latitude", location.getLatitude());
            bundle.putDouble("longitude", location.getLongitude());
            bundle.putDouble("VIDEO_ALTITUDE", location.getAltitude());
        } else {
            AMapLocation aMapLocation = GlobalBean.getAmapLocation();
            if (aMapLocation != null) {
                if (aMapLocation.hasAltitude()) {
                    String alt = String.valueOf(aMapLocation.getAltitude());
                    // The map altitude keeps only its integer part. Example: "1234.56" becomes
                    // "1234" and is stored as 1234.0; a parse failure just omits the altitude.
                    if (alt.contains(".")) {
                        alt = alt.substring(0, alt.indexOf("."));
                        try {
                            bundle.putDouble("VIDEO_ALTITUDE",
                                    Double.parseDouble(alt));
                        } catch (Exception ignored) {
                        }
                    }
                }
                bundle.putDouble("latitude", aMapLocation.getLatitude());
                bundle.putDouble("longitude", aMapLocation.getLongitude());
            }
        }

        // The thumbnail is refreshed only when the insert returns a result.
        if (MediaLibrary.insertVideoFromBundle(bundle) != null) {
            updateGalleryThumbnail();
        }
    }

    @Override
    public void onFrameAvailable(ByteBuffer buffer, int width, int height) {

        MediaLibrary.captureFrame(
                new ResultCallback(this),
                width,
                height);
    }

    /**
     * Greys out and disables beauty, HDR and stabilization, hides the switch button, disables the
     * torch and fades out the watermark preview. If a camera switch is pending, the flag is
     * cleared and a new renderer is built on the same texture.
     */
    @Override
    public void onPreviewFinished() {
        Logger.info("CameraMainActivity", "onPreviewRendererFinished");
        beautyButton.post(new DisableCaptureButtonTask());
        hdrButton.post(new DisableSwitchButtonTask());
        stabilizationButton.post(new DisableFlashButtonTask());
        runOnUiThread(new FrameRefreshTask());
        textureView.setIsTapGestureEnable(false);
        if (GlobalBean.isSwitching()) {
            GlobalBean.setSwitching(false);
            initRenderer(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }
    }

    /**
     * The heartbeat redraws only styles that show the time, date or other changing data, so their
     * text stays current.
     */
    @Override
    public void onTick() {
        Logger.info("CameraMainActivity", "onWaterMarkUpdate");
        GlobalBean.WATERMARK_STYLE style = GlobalBean.getWatermarkStyle();
        // Now Refresh watermark by HeartBeat
        switch (style) {
            case TIME_DATE:
            case ALL:
            case DEGREES_DATE_TIME_COUNTRY_ALTITUDE_LOCATION:
            case LOCATION_DATE_TIME_COUNTRY:
            case SITE_COUNTRY_CITY_DATE_TIME:
            case SITE_DATE_TIME_DEGREE:

                if (renderer != null && renderer.getEffectFilter() != null) {
                    renderer.getEffectFilter().setWatermarkStyle(style);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Swipe meanings depend on how the device is held, so the same physical gesture keeps its
     * effect. Example: in portrait a right swipe moves the watermark forward, and at 180 degrees
     * it moves it backward.
     */
    @Override
    public void onSwipeRight() {
        switch (GlobalBean.getOrientation()) {
            case 0:
                switchWatermark(true);
                break;
            case 270:
                switchFilter(false);
                break;
            case 180:
                switchWatermark(false);
                break;
            case 90:
                switchFilter(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSwipeLeft() {
        switch (GlobalBean.getOrientation()) {
            case 0:
                switchWatermark(false);
                break;
            case 270:
                switchFilter(true);
                break;
            case 180:
                switchWatermark(true);
                break;
            case 90:
                switchFilter(false);
                break;
            default:
                break;
        }
    }

    /**
     * Vertical swipes change the filter in portrait and the watermark in landscape, mirroring the
     * horizontal swipes.
     */
    @Override
    public void onSwipeUp() {
        switch (GlobalBean.getOrientation()) {
            case 0:
                switchFilter(true);
                break;
            case 270:
                switchWatermark(true);
                break;
            case 180:
                switchFilter(false);
                break;
            case 90:
                switchWatermark(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSwipeDown() {
        switch (GlobalBean.getOrientation()) {
            case 0:
                switchFilter(false);
                break;
            case 270:
                switchWatermark(false);
                break;
            case 180:
                switchFilter(true);
                break;
            case 90:
                switchWatermark(true);
                break;
            default:
                break;
        }
    }

    /*
     * Show thumbnail
     */
    private class PreviewImageTask implements Runnable {
        /**
         * Posted to galleryButton so the bitmap decoded in updateGalleryThumbnail is applied on
         * the UI thread. A real thumbnail fills the rounded button, unlike the wrap-content
         * placeholder.
         */
        Bitmap thumbnail = null;

        PreviewImageTask(Bitmap bitmap) {
            thumbnail = bitmap;
        }

        @Override
        public void run() {
            ViewGroup.LayoutParams lp;
            lp = galleryButton.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            galleryButton.setLayoutParams(lp);
            galleryButton.setImageBitmap(thumbnail);
        }
    }

    /**
     * Resets the place icon to the logo and tells the user the location is ready.
     */
    private class ToastTask implements Runnable {
        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            placeIcon.setImageResource(R.drawable.logo);
            ToastHelper.showDefaultToast(CameraMainActivity.this, R.string.location_ready);
        }
    }

    private class LocationCheckTask implements Runnable {
        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            placeIcon.setImageResource(R.drawable.logo);
        }
    }

    /**
     * Shows the beauty button with its default icon. Enabling is left to EnableBeautifyButtonTask.
     */
    private class ShowBeautifyButtonTask implements Runnable {
        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            beautyButton.setImageResource(R.drawable.beauty_default);
            beautyButton.setVisibility(View.VISIBLE);
        }
    }

    private class EnableBeautifyButtonTask implements Runnable {
        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            beautyButton.setEnabled(true);
        }
    }

    /**
     * Shows and enables HDR; posted for the back camera only.
     */
    private class EnableMButtonTask implements Runnable {
        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            hdrButton.setEnabled(true);
            hdrButton.setVisibility(View.VISIBLE);
        }
    }

    private class EnableOButtonTask implements Runnable {
        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            stabilizationButton.setEnabled(true);
            stabilizationButton.setVisibility(View.VISIBLE);
        }
    }

    // For FilterIcon Guider
    private class UpdateFilterIconsTask implements Runnable {
        /**
         * Shows the guide overlay. The tag on the watermark preview ensures the captured-preview
         * refresh is scheduled only once for that view.
         */
        @Override
        public void run() {
            guideLayout.setVisibility(View.VISIBLE);
            if (GlobalBean.getOrientation() == 180 || GlobalBean.getOrientation() == 0 || GlobalBean.getOrientation() == 90 || GlobalBean.getOrientation() == 270) {
                filterIconEnabled = true;
                if (!"true".equals(watermarkPreview.getTag(R.id.QUEUED_PHOTO))) {
                    WatermarkRenderer.scheduleCapturedPreviewRefresh(watermarkPreview, watermarkLast, watermarkCurrent, watermarkNext);
                    watermarkPreview.setTag(R.id.QUEUED_PHOTO, "true");
                }
            }
        }
    }

    // Update BeautifyIcon After Guider Done
    private class UpdateBeautifyIconTask implements Runnable {
        /**
         * Picks the icon from the native beautify level rather than from GlobalBean.
         */
        @Override
        public void run() {
            if (JNIControl.BEAUTIFY_LEVEL > 0) {
                beautyButton.setImageResource(R.drawable.beautify_on);
            } else {
                beautyButton.setImageResource(R.drawable.beautify_off);
            }
        }
    }

    /**
     * Disables the torch and resets its icon, but only on devices with a flash unit.
     */
    private class DisableFlashButtonTask implements Runnable {
        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            if (Camera1Interface.getInstance().isHavingFlashDev()) {
                torchButton.setEnabled(false);
                torchButton.setImageResource(R.drawable.torch_off);
            }
        }
    }

    private class DisableSwitchButtonTask implements Runnable {
        @Override
        public void run() {
            switchCameraButton.setEnabled(false);
            switchCameraButton.setVisibility(View.INVISIBLE);
        }
    }

    // UI interactive event classes
    private class DisableCaptureButtonTask implements Runnable {
        /**
         * Greys out beauty, HDR and stabilization while no preview is running.
         */
        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            beautyButton.setImageResource(R.drawable.beauty_none);
            beautyButton.setEnabled(false);

            hdrButton.setImageResource(R.drawable.hdr_none);
            hdrButton.setEnabled(false);

            stabilizationButton.setImageResource(R.drawable.stabilization_none);
            stabilizationButton.setEnabled(false);
        }
    }

    private class EnableQButtonTask implements Runnable {

        @Override
        public void run() {
            takePhotoButton.setEnabled(true);
        }
    }

    /**
     * Front-camera reset: the beauty button is visible and enabled, but shows the neutral icon.
     */
    private class ResetBeautifyIconTask implements Runnable {
        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            beautyButton.setVisibility(View.VISIBLE);
            beautyButton.setEnabled(true);
            beautyButton.setImageResource(R.drawable.beauty_none);
        }
    }

    // Clear watermark preview with animation
    private class FrameRefreshTask implements Runnable {
        /**
         * Fades the watermark preview over 2 seconds, and the listener hides it at the end;
         * nothing happens if it is already hidden.
         */
        AlphaAnimation showAani;

        @Override
        public void run() {
            if (watermarkPreview.getVisibility() == View.VISIBLE) {
                if (showAani == null) {
                    showAani = new AlphaAnimation(1f, 0f);// Gradually invisible
                    showAani.setDuration(2000);// Animation length, milliseconds unit
                    showAani.setRepeatCount(0);
                    showAani.setAnimationListener(new ViewVisibilityAnimationListener());
                } else {
                    showAani.reset();
                }
                watermarkPreview.startAnimation(showAani);
            }
        }
    }

    /**
     * Every fade using this listener ends with the watermark preview set to GONE.
     */
    private class ViewVisibilityAnimationListener implements AnimationListener {
        @Override
        public void onAnimationEnd(Animation arg0) {
            watermarkPreview.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationStart(Animation arg0) {

        }
    }

    class EmptyTask implements Runnable {
        @Override
        public void run() {

        }
    }

    private class HideButtonTask implements Runnable {
        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            torchButton.setEnabled(false);
            torchButton.setVisibility(View.INVISIBLE);
        }
    }

    private class ShowButtonTask implements Runnable {
        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            torchButton.setEnabled(true);
            torchButton.setImageResource(R.drawable.torch_default);
            torchButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dismissing the no-camera dialog closes the activity.
     */
    private class ExitClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }

    private class HideSecondaryButtonTask implements Runnable {
        @Override
        public void run() {
            switchCameraButton.setEnabled(false);
            switchCameraButton.setVisibility(View.INVISIBLE);
        }
    }

    private class HideOButtonTask implements Runnable {
        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            stabilizationButton.setEnabled(false);
            stabilizationButton.setVisibility(View.INVISIBLE);
        }
    }

    private class HideMButtonTask implements Runnable {
        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            hdrButton.setEnabled(false);
            hdrButton.setVisibility(View.INVISIBLE);
        }
    }
    private class ShowSecondaryButtonTask implements Runnable {
        @Override
        public void run() {
            switchCameraButton.setEnabled(true);
            switchCameraButton.setVisibility(View.VISIBLE);
        }
    }

    // Handle Video Timer
    public void startTimer() {
        resetTimerBase(); // must reset Base before next start
        // Counts from zero because the base was just set to the current elapsed time.
        recordTimer.start();
    }

    public void stopTimer() {
        recordTimer.stop();
        // Resetting the base after stopping makes the next display start from zero.
        resetTimerBase();
    }

    // Activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Views are bound before initListeners because it reads and lays them out.
        super.onCreate(savedInstanceState);
        WatermarkRenderer.setImmersiveMode(CameraMainActivity.this);
        setContentView(R.layout.activity_camera_main);
        bindViews();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        // Detaches from the singletons so they do not call back into a destroyed activity, then
        // drops the activity's references.
        HeartbeatTimer.getInstance().setListener(null);
        textureView.setOnGestureTextureViewListener(null);
        GlobalBean.setLocation((Location) null);
        orientationListener = null;
        renderer = null;
        recorder = null;
        refreshHandler = null;
        textureView = null;

        super.onDestroy();
    }

    /**
     * An active recording is stopped first so the encoder finishes before pauseCamera closes the
     * camera. The switching flag is false here, so the renderer is rebuilt only in onPostResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (recording) {
            resetRecordingUi();
        }

        try {
            pauseCamera();
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * If the texture is not ready yet, the listener is registered and onSurfaceTextureAvailable
     * builds the renderer later; otherwise it is built now.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        Logger.info("CameraMainActivity", "onPostResume");

        if (!textureView.isAvailable()) {
            Logger.info("CameraMainActivity", "onPostResume 1");
            textureView.setSurfaceTextureListener(this);
        } else {
            Logger.info("CameraMainActivity", "onPostResume 2");
            initRenderer(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the thumbnail in case the media list changed while the activity was stopped.
        updateGalleryThumbnail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Location and direction callbacks run only between onStart and onStop.
        DirectionManager.getInstance().setListener(this);
        DirectionManager.getInstance().setPreviewCallback(this);
        DirectionManager.getInstance().start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info("CameraMainActivity", "onStop");
        // Stops orientation, location, weather and heartbeat work while hidden. It also clears
        // GlobalBean's location-updating flag so scheduleRefresh is not left blocked.
        disableOrientation();
        DirectionManager.getInstance().setListener(null);
        DirectionManager.getInstance().setPreviewCallback(null);
        DirectionManager.getInstance().stop();
        WeatherManager.getInstance().cancel();
        placeIcon.setImageResource(R.drawable.logo_grey);
        GlobalBean.setLocationUpdating(false);

        HeartbeatTimer.getInstance().stop();

    }


}
