/*
 * Holds the app's recording, display and layout settings as public static fields that any class
 * can read and overwrite at run time. Screen metrics come from the system Resources when the class
 * is first loaded. The derived sizes below are computed once from those first values, so later
 * writes to screenWidth or screenHeight do not change them. The two enums list the flash and focus
 * modes a camera setting can take.
 */
package com.beltazo.tourvids.util;

import android.content.res.Resources;
import android.os.Environment;

import java.io.File;

/**
 * 这里设置了摄像头拍摄时视频设置 ，包括分辨率，格式.
 *
 */
public class PreDefineValues {

    //视频保存目录
    public static final String VIDGO_DIR = Environment.DIRECTORY_DCIM + File.separator + "Vidgo";
    //1920*1080
    public static int maxVideoWidth = 1920;
    public static int maxVideoHeight = 1080;
    //闪光模式
    public static enum CAMERA_FLASHLIGHT_MODE {
        AUTO,
        ON,
        OFF,
        TORCH
    }
    //聚焦模式
    public static enum CAMERA_FOCUS_MODE {
        AUTO,
        INFINITY,
        MACRO,
        CONTINUOUS_VIDEO,
        CONTINUOUS_PIC,
        ED_OF,
        FIXED,
        MANUAL
    }
    public static boolean enabledFlag = false;
    public static int previewWidth = 1920;
    public static int previewHeight = 1080;
    public static int thumbnailSize = 40;
    //帧率
    public static int frameRateLow = 30;
    public static int frameRateHigh = 30;
    //录像时间
    public static int maxDuration = 120;
    public static int minDuration = 90;
    //变焦
    public static float zoomLevel = 0;
    public static int cameraIndex =  0;  //前置摄像头为1 ，后置0
    //视频比特率
    public static final int[] videoBitrates = {
            6 * 1024 * 1024,
            9 * 1024 * 1024,
            12 * 1024 * 1024,
            18 * 1024 * 1024,
    };
    /**
     * Equals 10 * 1024 * 1024 = 10485760 bytes.
     */
    public static int maxFileSize = 10 * 1024 * 1024;
    public static boolean debug = false;
    //屏幕参数 (SplashActivity.initScreenMetrics 以真实尺寸覆盖)
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    public static int SCREEN_WIDTH = screenWidth;
    public static int SCREEN_HEIGHT = screenHeight;
    public static float density = Resources.getSystem().getDisplayMetrics().density;
    public static int densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
    /**
     * Example: a 1080 px wide screen gives (int)(1080 * 0.85333335f) = 921 after truncation.
     */
    public static int contentWidth = (int) (screenWidth * 0.85333335f);
    //卡片宽度, 竖屏卡片 ViewPager 宽度
    public static int mediaCardWidth = contentWidth;
    public static int p = contentWidth;
    public static int fullScreenPopupWidth = screenWidth;
    //可见区域底部 b, 其默认值 c
    public static int c = screenHeight;
    public static int b = c;
    /**
     * BIT_RATES refers to the same array object as videoBitrates, so changing an element through
     * either name shows through the other. The entries run from 6 * 1024 * 1024 = 6291456 up to 18
     * * 1024 * 1024 = 18874368.
     */
    public static final int[] BIT_RATES = videoBitrates;
    public static int THUMBNAIL_CACHE_SIZE = 64;
    //dp
    public static int THUMBNAIL_SIZE = thumbnailSize;
    public static int WATERMARK_MARGIN = 10;
    public static int WATERMARK_SIZE = 60;
    public static int galleryIconSize = 60;
    //px
    public static int TAG_PADDING = DensityUtil.dpToPx(8);
    public static int TAG_MARGIN_RIGHT = DensityUtil.dpToPx(10);
    public static int tagPadding = TAG_PADDING;
    public static int tagMargin = TAG_MARGIN_RIGHT;
    public static int imageWidth = 150;
    public static int imageHeight = 150;
    public static int IMAGE_MAX_WIDTH = 150;
    public static int IMAGE_MAX_HEIGHT = 150;
}
