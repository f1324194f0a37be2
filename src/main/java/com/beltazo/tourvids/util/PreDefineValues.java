package com.beltazo.tourvids.util;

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
    public static int maxFileSize = 10 * 1024 * 1024;
}
