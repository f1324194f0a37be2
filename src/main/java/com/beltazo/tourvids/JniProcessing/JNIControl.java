/*
 * Declares the static native methods that Java uses to call into the library loaded as
 * mmprocessing. The class keeps no state of its own apart from the public BEAUTIFY_LEVEL field.
 * Each call passes its arguments straight to native code: GL version, surface size, watermark
 * pixels and placement, focus values, filter ids and preview frame data.
 */
package com.beltazo.tourvids.JniProcessing;

import android.content.res.AssetManager;

public class JNIControl {

    /**
     * A plain Java field that starts at 0. Nothing in this class reads it, so it reaches native
     * code only if a caller passes it along, for example to setBeautify.
     */
    public static int BEAUTIFY_LEVEL = 0;

    public static native int setGLES(int version);
    public static native void onSurfaceCreated(int GLES_VERSION);
    public static native void onSurfaceChanged(int width,int height);

    public static native void setOutputInUse(boolean value);
    public static native boolean checkOutputReady();
    public static native int getOutputTexture();
    public static native void captureOneFrame();
    public static native byte[] getFrameData();

    public static native void setLensFilter(int id);
    public static native void setDrawRotate180(boolean value);

    public static native void setFrontCamera(boolean value);

    public static native void setAssetManager(AssetManager assetManager);

    public static native void setWatermarkData(int[] values,int width,int height);
    public static native void setWatermarkDisplayPosition(int x, int y);
    public static native void setWatermarkDisplaySize(int width, int height);

    public static native void setFocusWidth(float percent);
    public static native void setFocusPosition(float x,float y);

    public static native void setCurrentDirection(int direction);

    public static native void handlePreview(long data,int width,int height,int format,int direction);

    public static native void reInit();

    public static native void setFocusShow(boolean value);
    public static native void setStyleFilter(int id);
    public static native void setBeautify(int id);
    public static native void setHDR(int value);
    public static native void setStabilization(int event);

    static {
        // This runs once, when the class is initialized, which happens before any native method
        // above can be called. If the library cannot be found, loadLibrary throws
        // UnsatisfiedLinkError and none of the native calls can be used.
        System.loadLibrary("mmprocessing");
    }
}
