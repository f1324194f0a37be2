/*
 * Holds process-wide mutable state in static fields with static accessors: camera and capture
 * settings, the watermark and filter style catalogues with the current choice of each, location
 * and weather results, network flags and shared id lists. Nothing is instantiated, so every caller
 * reads and writes the same class-level values. Some accessors lock on the class monitor through
 * synchronized static methods. The watermark and filter choices lock on their own private objects,
 * and the other fields are read and written without a lock. Several getters and setters are
 * aliases that read or write one underlying field.
 */
package com.beltazo.tourvids.beans;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.weather.LocalWeatherLive;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.FilterStyleBean.FILTER_STYLE_NAME;

import java.util.ArrayList;
import java.util.List;

public class GlobalBean {

    /**
     * watermarkStyles lists these constants in this same order, so a list index equals ordinal()
     * as long as both keep the same order.
     */
    public enum WATERMARK_STYLE {
        SITE_COUNTRY_CITY_DATE_TIME,
        SITE_COUNTRY_CITY,
        TIME_DATE,
        DEGREES_DATE_TIME_COUNTRY_ALTITUDE_LOCATION,
        WEATHER_SITE_CITY,
        CITY_COUNTRY_DATE,
        LOCATION_ALTITUDE_COUNTRY,
        COUNTRY_LOCATION,
        LOCATION_DATE_TIME_COUNTRY,
        SITE_DATE_TIME_DEGREE,
        LOGO,
        ALL,
        ALL_LESS
    };

    /**
     * Starts as null, so getWatermarkBitmap returns null until setWatermarkBitmap has stored a
     * bitmap.
     */
    private static Bitmap watermarkBitmap = null;
    private static int cameraDirection = 0;
    /**
     * Written by setPreviewSize and read by getPreviewSize further down; it is null until set.
     */
    private static Camera.Size previewSize;

    public static Bitmap getWatermarkBitmap() {
        return watermarkBitmap;
    }

    public static int getCameraDirection() {
        return cameraDirection;
    }

    public static void setCameraDirection(int cameraDirection) {
        GlobalBean.cameraDirection = cameraDirection;
    }

    public static void setWatermarkBitmap(Bitmap watermarkBitmap) {
        GlobalBean.watermarkBitmap = watermarkBitmap;
    }

    public static void setPreviewSize(Camera.Size previewSize) {
        GlobalBean.previewSize = previewSize;
    }

    // Camera
    public static boolean initialized = false;
    /**
     * Starts at -1 until setCameraIndex stores an index. pictureFormat and sensorOrientation also
     * start at -1.
     */
    private static int cameraIndex = -1;
    private static int pictureFormat = -1;
    private static Camera.Size pictureSize;
    private static Camera.Size videoSize;
    private static Camera.Size recordSize;
    private static int zoom = 0;
    private static int exposure = 0;
    private static int brightness = 0;
    private static int beautifyLevel = 0;
    private static boolean previewEnabled = true;
    private static boolean recording = false;
    private static int sensorOrientation = -1;
    private static boolean withAudio = false;
    private static boolean muted = false;
    private static boolean stabilization = false;
    private static boolean focusShow = false;
    private static boolean hdrEnabled = false;
    private static boolean flashEnabled = false;
    private static boolean gridEnabled = false;

    /**
     * Locks on GlobalBean.class, the same monitor that isInitialized and the synchronized location
     * setters use. The public initialized field can still be read or written directly without that
     * lock.
     */
    public static synchronized void setInitialized(boolean init) {
        initialized = init;
    }

    public static void setCameraIndex(int index) {
        cameraIndex = index;
    }

    public static void setPictureFormat(int format) {
        pictureFormat = format;
    }

    public static void setPictureSize(Camera.Size size) {
        pictureSize = size;
    }

    public static void setVideoSize(Camera.Size size) {
        videoSize = size;
    }

    public static void setPreviewEnabled(boolean enabled) {
        previewEnabled = enabled;
    }

    public static void setRecording(boolean record) {
        recording = record;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static int getCameraIndex() {
        return cameraIndex;
    }

    public static int getPictureFormat() {
        return pictureFormat;
    }

    public static void setSensorOrientation(int orientation) {
        sensorOrientation = orientation;
    }

    public static void setRecordSize(Camera.Size size) {
        recordSize = size;
    }

    public static void setWithAudio(boolean enabled) {
        withAudio = enabled;
    }

    public static Camera.Size getPreviewSize() {
        return previewSize;
    }

    public static void setZoom(int z) {
        zoom = z;
    }

    public static void setMuted(boolean value) {
        muted = value;
    }

    public static Camera.Size getPictureSize() {
        return pictureSize;
    }

    public static void setExposure(int exp) {
        exposure = exp;
    }

    public static void setStabilization(boolean enabled) {
        stabilization = enabled;
    }

    public static void setBrightness(int bright) {
        brightness = bright;
    }

    public static void setFocusShow(boolean show) {
        focusShow = show;
    }

    public static boolean isPreviewEnabled() {
        return previewEnabled;
    }

    /**
     * isBeautyEnabled looks only at whether the stored level is above 0.
     */
    public static void setBeautifyLevel(int level) {
        beautifyLevel = level;
    }

    public static void setHdrEnabled(boolean hdrValue) {
        hdrEnabled = hdrValue;
    }

    public static boolean isRecording() {
        return recording;
    }

    public static int getSensorOrientation() {
        return sensorOrientation;
    }

    public static void setFlashEnabled(boolean flashValue) {
        flashEnabled = flashValue;
    }

    public static void setGridEnabled(boolean gridValue) {
        gridEnabled = gridValue;
    }

    public static boolean isWithAudio() {
        return withAudio;
    }

    public static boolean isMuted() {
        return muted;
    }

    public static int getZoom() {
        return zoom;
    }

    public static int getExposure() {
        return exposure;
    }

    public static int getBrightness() {
        return brightness;
    }

    public static boolean isStabilization() {
        return stabilization;
    }

    public static boolean isFocusShow() {
        return focusShow;
    }

    public static boolean isHdrEnabled() {
        return hdrEnabled;
    }

    public static boolean isFlashEnabled() {
        return flashEnabled;
    }

    public static boolean isGridEnabled() {
        return gridEnabled;
    }

    // watermark
    private static final Object styleLock = new Object();
    /**
     * These public flags default to false and are written directly, with no setter or lock.
     */
    public static boolean flashAvailable = false;
    public static boolean hdrAvailable = false;
    public static boolean gridAvailable = false;
    public static boolean autoFocusEnabled = false;
    public static boolean soundEnabled = false;
    public static boolean mirrorEnabled = false;

    /**
     * Created with capacity 0. The field is public and not final, so callers can add to it or
     * replace the list outright.
     */
    public static ArrayList<Integer> pendingIds = new ArrayList<>(0);

    /**
     * Defaults to LOGO. Reads and writes both go through styleLock, so a style set on one thread
     * is visible to readers on another.
     */
    private static WATERMARK_STYLE watermarkStyle = WATERMARK_STYLE.LOGO;

    /**
     * Uses double-brace initialization: an anonymous ArrayList subclass fills itself in its
     * instance initializer, once, during class initialization.
     */
    private static final List<WATERMARK_STYLE> watermarkStyles = new ArrayList<WATERMARK_STYLE>() {{
        add(WATERMARK_STYLE.SITE_COUNTRY_CITY_DATE_TIME);
        add(WATERMARK_STYLE.SITE_COUNTRY_CITY);
        add(WATERMARK_STYLE.TIME_DATE);
        add(WATERMARK_STYLE.DEGREES_DATE_TIME_COUNTRY_ALTITUDE_LOCATION);
        add(WATERMARK_STYLE.WEATHER_SITE_CITY);
        add(WATERMARK_STYLE.CITY_COUNTRY_DATE);
        add(WATERMARK_STYLE.LOCATION_ALTITUDE_COUNTRY);
        add(WATERMARK_STYLE.COUNTRY_LOCATION);
        add(WATERMARK_STYLE.LOCATION_DATE_TIME_COUNTRY);
        add(WATERMARK_STYLE.SITE_DATE_TIME_DEGREE);
        add(WATERMARK_STYLE.LOGO);
        add(WATERMARK_STYLE.ALL);
        add(WATERMARK_STYLE.ALL_LESS);
    }};

    public static WATERMARK_STYLE getWatermarkStyle() {
        synchronized (styleLock) {
            return watermarkStyle;
        }
    }

    public static void setWatermarkStyle(WATERMARK_STYLE watermarkStyle) {
        synchronized (styleLock) {
            GlobalBean.watermarkStyle = watermarkStyle;
        }
    }

    /**
     * Returns the list itself, not a copy, so any change a caller makes is seen by every later
     * caller.
     */
    public static List<WATERMARK_STYLE> getWatermarkStyles() {
        return watermarkStyles;
    }

    private static final Object filterLock = new Object();

    /**
     * Holds fourteen entries, NONE followed by STYLE_1 to STYLE_13, all with level 0 and the same
     * icon. The third argument is the styleIndex looked up in WatermarkRenderer. The string
     * argument is not what getDisplayName returns: STYLE_1 shows whatever getStyleFilterName(47)
     * returns rather than the text passed here. Building this list therefore calls
     * WatermarkRenderer during GlobalBean class initialization.
     */
    private static final List<FilterStyleBean> filterStyles = new ArrayList<FilterStyleBean>() {{
        add(new FilterStyleBean(FILTER_STYLE_NAME.NONE, 0, 0, "No Effect",
                R.drawable.play));
        add(new FilterStyleBean(FILTER_STYLE_NAME.STYLE_1, 0, 47, "Sahara",
                R.drawable.play));
        add(new FilterStyleBean(FILTER_STYLE_NAME.STYLE_2, 0, 6, "Vatnajokull",
                R.drawable.play));
        add(new FilterStyleBean(FILTER_STYLE_NAME.STYLE_3, 0, 58, "Amazon",
                R.drawable.play));
        add(new FilterStyleBean(FILTER_STYLE_NAME.STYLE_4, 0, 4, "Blue Lagoon",
                R.drawable.play));
        add(new FilterStyleBean(FILTER_STYLE_NAME.STYLE_5, 0, 49, "Amsterdam",
                R.drawable.play));
        add(new FilterStyleBean(FILTER_STYLE_NAME.STYLE_6, 0, 14, "Hyde Park",
                R.drawable.play));
        add(new FilterStyleBean(FILTER_STYLE_NAME.STYLE_7, 0, 3, "Sicilia",
                R.drawable.play));
        add(new FilterStyleBean(FILTER_STYLE_NAME.STYLE_8, 0, 7, "Ueno Park",
                R.drawable.play));
        add(new FilterStyleBean(FILTER_STYLE_NAME.STYLE_9, 0, 36, "Fujisan",
                R.drawable.play));
        add(new FilterStyleBean(FILTER_STYLE_NAME.STYLE_10, 0, 20, "Hollywood",
                R.drawable.play));
        add(new FilterStyleBean(FILTER_STYLE_NAME.STYLE_11, 0, 53, "Wall Street",
                R.drawable.play));
        add(new FilterStyleBean(FILTER_STYLE_NAME.STYLE_12, 0, 24, "5th Ave",
                R.drawable.play));
        add(new FilterStyleBean(FILTER_STYLE_NAME.STYLE_13, 0, 101, "Califonia Sunshine",
                R.drawable.play));
    }};

    /**
     * Must stay below filterStyles. Static initializers run top to bottom, so if this line came
     * earlier, get(0) would run on a null list and throw. The current filter starts as the NONE
     * entry.
     */
    private static FilterStyleBean filterStyle = filterStyles.get(0);

    /**
     * Guarded by filterLock, which is separate from styleLock, so reading the filter never waits
     * on a watermark style change.
     */
    public static FilterStyleBean getFilterStyle() {
        synchronized (filterLock) {
            return filterStyle;
        }
    }

    public static void setFilterStyle(FilterStyleBean style) {
        synchronized (filterLock) {
            filterStyle = style;
        }
    }

    /**
     * Like getWatermarkStyles, this hands out the live list. The beans in it are the same objects
     * that setFilterStyle may store.
     */
    public static List<FilterStyleBean> getFilterStyles() {
        return filterStyles;
    }

    // location and weather
    private static Location location = null;
    private static AMapLocation aMapLocation = null;
    private static LocalWeatherLive weather = null;
    private static String countryName = "";
    private static String cityName = "";
    private static String siteName = "";

    /**
     * Stores the Android Location. isLocationReady looks only at the AMap location, not at this
     * one.
     */
    public static synchronized void setLocation(Location loc){
        location = loc;
    }

    public static synchronized void setAMapLocation(AMapLocation aMapLoc){
        aMapLocation = aMapLoc;
    }

    public static Location getLocation() {
        return location;
    }

    /**
     * Writes the same field as setWeatherLive, and getWeather and getWeatherLive both return it.
     */
    public static synchronized void setWeather(LocalWeatherLive w) {
        weather = w;
    }

    public static AMapLocation getAMapLocation() {

        return aMapLocation;
    }

    public static LocalWeatherLive getWeather() {
        return weather;
    }

    public static synchronized void setWeatherLive(LocalWeatherLive w) {
        weather = w;
    }

    public static LocalWeatherLive getWeatherLive() {
        return weather;
    }

    /**
     * An alias of setAMapLocation with different capitalisation. The nested synchronized call
     * re-enters the class monitor this method already holds, so it does not block on itself.
     */
    public static synchronized void setAmapLocation(AMapLocation aMapLoc) {
        setAMapLocation(aMapLoc);
    }

    /**
     * Returns the same field as getAMapLocation.
     */
    public static AMapLocation getAmapLocation() {
        return aMapLocation;
    }

    /**
     * True as soon as any AMapLocation has been stored, even if setLocation was never called.
     * Storing null makes it false again.
     */
    public static boolean isLocationReady() {
        return aMapLocation != null;
    }

    /**
     * A plain flag with no lock, changed only through setLocationUpdating.
     */
    private static boolean locationUpdating = false;

    public static boolean isLocationUpdating() {
        return locationUpdating;
    }

    public static void setLocationUpdating(boolean updating) {
        locationUpdating = updating;
    }

    // camera state
    private static int orientation = 0;
    private static boolean frontCamera = false;
    private static int frontCameraId = -1;
    private static int backCameraId = -1;
    private static Camera.Size frontPreviewSize;
    private static Camera.Size backPreviewSize;
    private static Camera.Size frontVideoSize;
    private static Camera.Size backVideoSize;
    private static boolean cameraOpened = false;
    private static boolean dualCameraSupported = false;
    private static boolean torchOn = false;
    private static boolean resizing = false;
    private static boolean switching = false;
    private static boolean capturing = false;
    private static int previewWidth;
    private static int previewHeight;
    private static int watermarkWidth;
    private static int watermarkX;
    private static int watermarkY;
    private static int watermarkBottom;

    public static int getOrientation() {
        return orientation;
    }

    public static void setOrientation(int o) {
        orientation = o;
    }

    /**
     * Returns the same value as getOrientation, and getDisplayRotation below returns it too, so
     * all three change together through setOrientation.
     */
    public static int getFrameOrientation() {
        return orientation;
    }

    public static int getDisplayRotation() {
        return orientation;
    }

    /**
     * Only 0 and 180 count as portrait. An orientation of 90 or 270, or any other value such as
     * -90, returns false.
     */
    public static boolean isPortrait() {
        return orientation == 0 || orientation == 180;
    }

    public static boolean isFrontCamera() {
        return frontCamera;
    }

    public static void setFrontCamera(boolean front) {
        frontCamera = front;
    }

    public static int getFrontCameraId() {
        return frontCameraId;
    }

    public static void setFrontCameraId(int id) {
        frontCameraId = id;
    }

    public static int getBackCameraId() {
        return backCameraId;
    }

    public static void setBackCameraId(int id) {
        backCameraId = id;
    }

    public static Camera.Size getFrontPreviewSize() {
        return frontPreviewSize;
    }

    public static void setFrontPreviewSize(Camera.Size size) {
        frontPreviewSize = size;
    }

    public static Camera.Size getBackPreviewSize() {
        return backPreviewSize;
    }

    public static void setBackPreviewSize(Camera.Size size) {
        backPreviewSize = size;
    }

    public static void setFrontVideoSize(Camera.Size size) {
        frontVideoSize = size;
    }

    public static void setBackVideoSize(Camera.Size size) {
        backVideoSize = size;
    }

    public static boolean isCameraOpened() {
        return cameraOpened;
    }

    public static void setCameraOpened(boolean opened) {
        cameraOpened = opened;
    }

    public static void setDualCameraSupported(boolean supported) {
        dualCameraSupported = supported;
    }

    /**
     * Reports the flag stored by setDualCameraSupported; there is no separate switchable field.
     */
    public static boolean isSwitchable() {
        return dualCameraSupported;
    }

    public static void setSwitching(boolean value) {
        switching = value;
    }

    public static boolean isSwitching() {
        return switching;
    }

    public static boolean isTorchOn() {
        return torchOn;
    }

    public static void setTorch(boolean on) {
        torchOn = on;
    }

    /**
     * Delegates to setTorch, so isTorchOn reflects calls made through either name.
     */
    public static void setFlashLightOn(boolean on) {
        setTorch(on);
    }

    public static void setResizing(boolean value) {
        resizing = value;
    }

    public static boolean isCapturing() {
        return capturing;
    }

    public static void setCapturing(boolean value) {
        capturing = value;
    }

    /**
     * Derived from beautifyLevel: a level of 2 gives true, while 0 or any negative level gives
     * false.
     */
    public static boolean isBeautyEnabled() {
        return beautifyLevel > 0;
    }

    /**
     * Reads the same field as isStabilization under another name.
     */
    public static boolean isStabilizationEnabled() {
        return stabilization;
    }

    public static void setPreviewWidth(int width) {
        previewWidth = width;
    }

    public static void setPreviewHeight(int height) {
        previewHeight = height;
    }

    // 水印最大宽度
    public static void setPreviewMaxWidth(int width) {
        // Stores into watermarkWidth rather than into a preview field, and getWatermarkWidth
        // returns that same value.
        watermarkWidth = width;
    }

    public static int getWatermarkWidth() {
        return watermarkWidth;
    }

    public static int getWatermarkX() {
        return watermarkX;
    }

    public static void setWatermarkX(int x) {
        watermarkX = x;
    }

    public static int getWatermarkY() {
        return watermarkY;
    }

    public static void setWatermarkY(int y) {
        watermarkY = y;
    }

    public static void setWatermarkBottom(int bottom) {
        watermarkBottom = bottom;
    }

    // network state: setNetworkState keeps the spellings in step
    public static boolean networkAvailable = true, isNetAvailable = true, netAvailable = true, connected = true, loggedIn = true, a = true;
    /**
     * The initial values across these lines match setNetworkState(true, false): mobile flags true,
     * wifi flags false, availability flags true.
     */
    public static boolean wifiConnected = false, isWifiConnected = false, wifiNetwork = false, c = false;
    public static boolean mobileNetwork = true, isMobileConnected = true, b = true;
    /**
     * setNetworkState does not touch these three; they keep their values until assigned directly.
     */
    public static boolean primaryReachable = true, secondaryReachable = true, reachable = true;

    /**
     * Each chained assignment copies one result into every alias, right to left.
     * setNetworkState(false, true) sets the mobile aliases false and the wifi aliases true, and
     * sets every availability alias true because false || true is true. setNetworkState(false,
     * false) leaves every availability alias false. Writing one alias directly breaks the
     * agreement between them.
     */
    public static void setNetworkState(boolean mobile, boolean wifi) {
        mobileNetwork = isMobileConnected = b = mobile;
        wifiConnected = isWifiConnected = wifiNetwork = c = wifi;
        networkAvailable = isNetAvailable = netAvailable = connected = loggedIn = a = mobile || wifi;
    }

    // wifi auto play: setWifiAutoPlay keeps the spellings in step
    public static boolean wifiAutoPlay = false, autoPlay = false, playOnResume = false, d = false;

    /**
     * Copies the value into all four fields at once, the same way setNetworkState does for the
     * network flags.
     */
    public static void setWifiAutoPlay(boolean value) {
        wifiAutoPlay = autoPlay = playOnResume = d = value;
    }

    // 移动网络上传/播放的确认
    public static boolean uploadConfirmed = false;
    /**
     * Defaults to false; it is public and written directly, like uploadConfirmed above.
     */
    public static boolean allowMobilePlay = false;

    public static boolean homePageVisible = false;

    // ids of media deleted elsewhere (one list under several names)
    public static final ArrayList<Integer> deletedMediaIds = new ArrayList<Integer>();
    /**
     * final only fixes which list these names point to. The contents can still change, and an add,
     * remove or clear through any name is seen through all the others.
     */
    public static final ArrayList<Integer> deletedMedias = deletedMediaIds;
    public static final ArrayList<Integer> changedMedias = deletedMediaIds;
    public static final ArrayList<Integer> g = deletedMediaIds;
}
