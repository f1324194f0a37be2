/*
 * Manages one legacy android.hardware.Camera at a time through a process-wide singleton.
 * getCameraSupportInfo probes each back and front camera once and stores their ids and chosen
 * preview and video sizes in GlobalBean. startCameraPreview later reads those values to open the
 * selected camera, apply parameters and start preview onto a SurfaceTexture. A one-permit
 * semaphore keeps opening and closing from overlapping, and the cached mParams is shared by the
 * flash and focus calls, which need an open camera. Tap-to-focus uses a volatile flag so only one
 * autofocus runs at a time, and sends the focus marker position to native drawing through
 * JNIControl.
 */
package com.beltazo.tourvids.cameraUtil;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.MotionEvent;

import com.beltazo.tourvids.JniProcessing.JNIControl;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.util.DensityUtil;
import com.beltazo.tourvids.util.PreDefineValues;
import com.beltazo.tourvids.util.WatermarkRenderer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class Camera1Interface implements Camera.AutoFocusCallback {
    private static String TAG = Camera1Interface.class.getSimpleName();

    /**
     * Created eagerly when the class loads, so getInstance always returns this same object and no
     * lazy initialisation is needed.
     */
    private static Camera1Interface mCamera1Interface = new Camera1Interface();

    /**
     * One permit: probing, opening and closing each hold it, so they cannot overlap. It is not
     * reentrant, so a holder must not call another method that acquires it.
     */
    private Semaphore mCameraOpenCloseLock = new Semaphore(1);

    private Camera mCamera;
    /**
     * Cached parameters of the currently open camera; closeCamera nulls it so the next camera's
     * parameters are read fresh rather than reusing another device's.
     */
    private Camera.Parameters mParams;

    private Object mFocusLock = new Object();
    /**
     * Starts true so touch focus is ignored until startCameraPreview clears it. While true,
     * processFocusOnTouch returns at once, so at most one autofocus request is in flight.
     */
    private volatile boolean mIsFocusProcessing = true;

    private Camera1Interface() {

    }

    public static synchronized Camera1Interface getInstance() {
        return mCamera1Interface;
    }

    /**
     * Opens each back- or front-facing camera briefly, only to read its supported sizes, then
     * releases it. If several cameras face the same way, the last one found overwrites the stored
     * id and sizes. Returns false if any open or query throws.
     */
    public boolean getCameraSupportInfo() {
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int numberOfCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    GlobalBean.setBackCameraId(i);
                    // Held around each probe so a probe cannot overlap startCameraPreview or
                    // closeCamera using the same hardware.
                    mCameraOpenCloseLock.acquire();
                    Camera camera = Camera.open(GlobalBean.getBackCameraId());
                    Camera.Size s = getCameraMaxSupportPreviewSize(camera);
                    GlobalBean.setBackPreviewSize(s);
                    GlobalBean.setBackVideoSize(getCameraMaxSupportVideoSize(camera));


                    if (camera != null) {
                        camera.release();
                    }
                    mCameraOpenCloseLock.release();
                } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    GlobalBean.setFrontCameraId(i);
                    mCameraOpenCloseLock.acquire();
                    Camera camera = Camera.open(GlobalBean.getFrontCameraId());
                    GlobalBean.setFrontPreviewSize(getCameraMaxSupportPreviewSize(camera));
                    GlobalBean.setFrontVideoSize(getCameraMaxSupportVideoSize(camera));
                    if (camera != null) {
                        camera.release();
                    }
                    mCameraOpenCloseLock.release();
                }
            }

            // Dual support needs at least two cameras and both a back and a front id above -1;
            // with no cameras at all the flag is left untouched.
            if (numberOfCameras >= 2 && GlobalBean.getBackCameraId() > -1 && GlobalBean.getFrontCameraId() > -1) {
                GlobalBean.setDualCameraSupported(true);
            } else if (numberOfCameras >= 1) {
                GlobalBean.setDualCameraSupported(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            mCameraOpenCloseLock.release();
            return false;
        }
    }

    /**
     * Returns the size chosen by getMaxSupportSize from the supported preview sizes, or null when
     * the camera, its parameters or the size list is missing.
     */
    private Camera.Size getCameraMaxSupportPreviewSize(Camera mCamera) {
        Camera.Size largestSize = null;
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters != null) {
                if (largestSize == null ||
                        (((float) largestSize.width / largestSize.height > 16 / 9.0f) ||
                                ((float) largestSize.width / largestSize.height < 16 / 9.0f))) {
                    Camera.Size cSize = getMaxSupportSize(parameters.getSupportedPreviewSizes());
                    if (cSize != null) {
                        largestSize = cSize;
                    }
                }
            }
        }

        return largestSize;
    }

    /**
     * Same selection as for preview, applied to the supported video sizes; the result can be null
     * when the list is null or empty.
     */
    private Camera.Size getCameraMaxSupportVideoSize(Camera mCamera) {
        Camera.Size largestSize = null;
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters != null) {
                largestSize = getMaxSupportSize(parameters.getSupportedVideoSizes());
            }
        }

        return largestSize;
    }

    // Walks the list from its widest end and returns the first 16:9 size smaller than 1920x1080.
    private Camera.Size getMaxSupportSize(List<Camera.Size> cSizes) {
        // The starting candidate is whichever end of the list is wider, found by comparing only
        // the first and last widths. It is also the fallback if no size passes the filters.
        Camera.Size largestSize = null;
        if (cSizes != null && cSizes.size() != 0) {
            boolean ascend = false;
            int lastIndex = cSizes.size() - 1;
            if (cSizes.get(lastIndex).width > cSizes.get(0).width) {
                ascend = true;
                largestSize = cSizes.get(lastIndex);
            } else {
                ascend = false;
                largestSize = cSizes.get(0);
            }
            for (int i = 0; i < cSizes.size(); i++) {
                int j = ascend ? lastIndex - i : i;
                // Example: with an ascending list of 640x480, 1280x720 and 1920x1080, j is first 2
                // and 1920x1080 is skipped, then j is 1 and 1280x720 is returned.
                if (cSizes.get(j).width >= 1920 && cSizes.get(j)
                        .height >= 1080) {
                    continue;
                }
                if (((float) cSizes.get(j).width / cSizes.get(j).height > 16 / 9.0f) ||
                        ((float) cSizes.get(j).width / cSizes.get(j).height < 16 / 9.0f)) {
                    continue;
                }
                if (cSizes.get(j).width == 1280 && cSizes.get(j).height == 720) {
                    return cSizes.get(j);
                }
                // Any size reaching this point is returned, and the loop never reaches a second
                // entry: a smaller size is returned directly, otherwise largestSize, which then
                // has at least the same dimensions.
                if (cSizes.get(j).width < largestSize.width ||
                        cSizes.get(j).height < largestSize.height) {
                    return cSizes.get(j);
                }
                return largestSize;
            }

            return largestSize;
        }
        return null;
    }

    /**
     * Requires mCamera to be open when mParams is null. Each auto or none mode is set only when
     * the device lists it, because setting an unsupported value would make setParameters fail.
     */
    private Camera.Parameters getSuitableCameraParameters(Camera.Size size) {
        if (mParams == null) {
            mParams = mCamera.getParameters();
        }
        if (size != null) {
            mParams.setPreviewSize(size.width, size.height);

        } else {
            Log.e(TAG, "get max preview size error");
        }

        if (getSupportAutoAntiBanding(mParams.getSupportedAntibanding())) {
            mParams.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
        }
        if (getSupportAutoWhiteBalance(mParams.getSupportedWhiteBalance())) {
            mParams.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }
        if (getSupportNoneColorEffects(mParams.getSupportedColorEffects())) {
            mParams.setColorEffect(Camera.Parameters.EFFECT_NONE);
        }
        if (getSupportAutoSceneModes(mParams.getSupportedSceneModes())) {
            mParams.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
        }

        return mParams;
    }

    /**
     * compareTo equal to zero means an exact string match. A null list, which the platform returns
     * when a feature is unsupported, gives false. The three helpers below follow the same pattern.
     */
    private boolean getSupportAutoAntiBanding(List<String> array) {
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                if (array.get(i).compareTo(Camera.Parameters.ANTIBANDING_AUTO) == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean getSupportAutoWhiteBalance(List<String> array) {
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                if (array.get(i).compareTo(Camera.Parameters.WHITE_BALANCE_AUTO) == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean getSupportNoneColorEffects(List<String> array) {
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                if (array.get(i).compareTo(Camera.Parameters.EFFECT_NONE) == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean getSupportAutoSceneModes(List<String> array) {
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                if (array.get(i).compareTo(Camera.Parameters.SCENE_MODE_AUTO) == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Closes any open camera before taking the semaphore, because closeCamera acquires it too and
     * a second acquire would block forever. The permit is released in finally even if open or
     * setup throws.
     */
    public synchronized void startCameraPreview(SurfaceTexture surfaceTexture,
                                                int displayOrientation)
            throws InterruptedException, NullPointerException, IOException {
        if (surfaceTexture == null) {
            throw new NullPointerException("start camera parameters null");
        }

        if (GlobalBean.isCameraOpened()) {
            closeCamera();
            GlobalBean.setCameraOpened(false);
        }

        mCameraOpenCloseLock.acquire();
        try {

        // closeCamera sets the lock object to null, so it is recreated here before touch focus can
        // synchronize on it again.
        if (mFocusLock == null) {
            mFocusLock = new Object();
        }
        // Re-enables tap-to-focus for the new session.
        mIsFocusProcessing = false;

        Camera.Size mCurrentSize = null;

        if (GlobalBean.isFrontCamera()) {
            JNIControl.setFrontCamera(true);
            mCamera = Camera.open(GlobalBean.getFrontCameraId());
            mCurrentSize = GlobalBean.getFrontPreviewSize();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(GlobalBean.getFrontCameraId(), cameraInfo);
            // A front sensor mounted at 90 degrees has native drawing rotated by 180; any other
            // mounting, and every back camera, turns that off.
            switch (cameraInfo.orientation) {
                case 90: {
                    JNIControl.setDrawRotate180(true);
                }
                break;
                default: {
                    JNIControl.setDrawRotate180(false);
                }
            }
        } else {
            JNIControl.setFrontCamera(false);
            JNIControl.setDrawRotate180(false);
            mCamera = Camera.open(GlobalBean.getBackCameraId());
            mCurrentSize = GlobalBean.getBackPreviewSize();
        }
        mCamera.setPreviewTexture(surfaceTexture);
        mParams = getSuitableCameraParameters(mCurrentSize);
        // Parameters must be applied before setCameraFocusMode, which edits the same cached
        // mParams and calls setParameters again.
        mCamera.setParameters(mParams);
        // The preview size is also recorded as the picture size, and it may be null if probing
        // found no size.
        GlobalBean.setPreviewSize(mCurrentSize);
        GlobalBean.setPictureSize(mCurrentSize);

        setCameraFocusMode(PreDefineValues.CAMERA_FOCUS_MODE.CONTINUOUS_VIDEO);

        mCamera.setDisplayOrientation(displayOrientation);

        mCamera.startPreview();
        GlobalBean.setCameraOpened(true);

        } finally {
            mCameraOpenCloseLock.release();
        }
    }

    /**
     * Torch support is read from the supported flash modes. With no open camera and no cached
     * parameters it returns false.
     */
    public boolean isHavingFlashDev() {
        if (mParams == null) {
            if (mCamera != null) {
                mParams = mCamera.getParameters();
            } else {
                return false;
            }
        }
        if (mParams != null) {
            List<String> support = mParams.getSupportedFlashModes();
            if (support != null && support.contains("torch")) {
                return true;
            }
        }

        return false;
    }

    /**
     * A mode the device does not list is skipped and the previous flash mode stays. Exceptions
     * from the camera are ignored, so the caller gets no sign of failure.
     */
    public void setFlashLightMode(PreDefineValues.CAMERA_FLASHLIGHT_MODE flashMode) {
        if (mCamera != null) {
            try {
                if (mParams == null) {
                    mParams = mCamera.getParameters();
                }
                if (mParams != null) {
                    List<String> support = mParams.getSupportedFlashModes();
                    if (support != null) {
                        switch (flashMode) {
                            case AUTO:
                                if (support.contains("auto")) {
                                    mParams.setFlashMode("auto");
                                }
                                break;
                            case ON:
                                if (support.contains("on")) {
                                    mParams.setFlashMode("on");
                                }
                                break;
                            case OFF:
                                if (support.contains("off")) {
                                    mParams.setFlashMode("off");
                                }
                                break;
                            case TORCH:
                                if (support.contains("torch")) {
                                    mParams.setFlashMode("torch");
                                }
                                break;
                        }

                        mCamera.setParameters(mParams);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns true even when the requested mode is unsupported and left unchanged. It returns
     * false only without a camera or when a call throws, for example when the supported list is
     * null.
     */
    private boolean setCameraFocusMode(PreDefineValues.CAMERA_FOCUS_MODE focusMode) {
        if (mCamera == null) {
            return false;
        }
        try {
            if (mParams == null) {
                mParams = mCamera.getParameters();
            }
            List<String> support = mParams.getSupportedFocusModes();

            switch (focusMode) {
                case ED_OF:
                    if (support.contains("edof")) {
                        mParams.setFocusMode("edof");
                    }
                    break;
                case FIXED:
                    if (support.contains("fixed")) {
                        mParams.setFocusMode("fixed");
                    }
                    break;
                case INFINITY:
                    if (support.contains("infinity")) {
                        mParams.setFocusMode("infinity");
                    }
                    break;
                case MACRO:
                    if (support.contains("macro")) {
                        mParams.setFocusMode("macro");
                    }
                    break;
                case AUTO:
                    if (support.contains("auto")) {
                        mParams.setFocusMode("auto");
                    }
                    break;
                case CONTINUOUS_VIDEO:
                    if (support.contains("continuous-video")) {
                        mParams.setFocusMode("continuous-video");
                    }
                    break;
                case CONTINUOUS_PIC:
                    if (support.contains("continuous-picture")) {
                        mParams.setFocusMode("continuous-picture");
                    }
                    break;
            }

            mCamera.setParameters(mParams);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Touches are dropped while a focus is pending or before preview starts. Every early exit and
     * exception clears the flag; otherwise onAutoFocus clears it when the camera reports back.
     */
    public void processFocusOnTouch(MotionEvent event) {
        if (mIsFocusProcessing || mCamera == null) {
            return;
        }
        mIsFocusProcessing = true;
        try {
            if (mParams == null) {
                mParams = mCamera.getParameters();
            }

            // Zero focus areas means the device cannot focus on a chosen region.
            if (mParams.getMaxNumFocusAreas() <= 0) {
                mIsFocusProcessing = false;
                return;
            }

            synchronized (mFocusLock) {
                // Stops any running focus pass before switching to AUTO, which autoFocus needs to
                // report through onAutoFocus. The mode stays AUTO until the next
                // startCameraPreview sets continuous video again.
                mCamera.cancelAutoFocus();

                Rect focusRect = WatermarkRenderer
                        .getFocusRect(event.getX(), event.getY(), 1.0f);
                Rect meteringRect = WatermarkRenderer
                        .getFocusRect(event.getX(), event.getY(), 1.5f);

                if (!setCameraFocusMode(PreDefineValues.CAMERA_FOCUS_MODE.AUTO)) {
                    mIsFocusProcessing = false;
                    return;
                }

                List<Camera.Area> focusArea = new ArrayList<>();
                // 1000 is the highest weight Camera.Area accepts.
                focusArea.add(new Camera.Area(focusRect, 1000));
                mParams.setFocusAreas(focusArea);

                // The marker position is scaled to 0..1 for native drawing. At rotation 0 or 180
                // both coordinates are divided by screenWidth; otherwise y uses screenHeight.
                if (GlobalBean.getDisplayRotation() == 0 || GlobalBean.getDisplayRotation() == 180) {
                    JNIControl.setFocusPosition(event.getX() / PreDefineValues.screenWidth,
                            event.getY() / PreDefineValues.screenWidth);
                } else {
                    JNIControl.setFocusPosition(event.getX() / PreDefineValues.screenWidth,
                            event.getY() / PreDefineValues.screenHeight);
                }
                // Marker width is 60dp expressed as a fraction of the screen width.
                JNIControl.setFocusWidth(DensityUtil.dpToPx(60.0f) / PreDefineValues.screenWidth);
                JNIControl.setFocusShow(true);

                mCamera.setParameters(mParams);
                mCamera.autoFocus(this);
            }
        } catch (Exception e) {
            mIsFocusProcessing = false;
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        mIsFocusProcessing = false;
        JNIControl.setFocusShow(false);
    }

    /**
     * Does nothing when no camera is open. Taking the permit makes it wait for any probe in
     * progress before the hardware is released.
     */
    public synchronized void closeCamera() throws InterruptedException {
        if (mCamera != null) {
            mCameraOpenCloseLock.acquire();
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            // Wakes any thread waiting on the lock, then nulls it and sets the flag so touch focus
            // stays disabled until startCameraPreview rebuilds both.
            synchronized (mFocusLock) {
                mFocusLock.notifyAll();
                mFocusLock = null;
                mIsFocusProcessing = true;
            }
            // Flash state is reset in GlobalBean to match the released camera.
            GlobalBean.setFlashLightOn(false);
            mCamera = null;
            mParams = null;
            GlobalBean.setCameraOpened(false);
            mCameraOpenCloseLock.release();
        }
    }

    /**
     * Returns null whenever no preview session is open.
     */
    public Camera getmCamera() {
        return mCamera;
    }
}
