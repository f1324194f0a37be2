package com.beltazo.tourvids.media;

import com.beltazo.tourvids.JniProcessing.JNIControl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native filter library answers with defaults (robolectric.properties); only the captured frame is given, as a
 * blank RGBA frame of the surface size the library was told, and the watermark handed to it is kept.
 */
@Implements(JNIControl.class)
public class NativeRenderer {
    /**
     * Volatile so a size or watermark written on one thread is seen by a read on another.
     */
    static volatile int width, height;
    static volatile int[] watermark;

    @Implementation
    public static void onSurfaceChanged(int w, int h) {
        width = w;
        height = h;
    }

    @Implementation
    public static byte[] getFrameData() {
        // Four bytes per pixel. A 720x1280 surface gives 3,686,400 bytes, and before any
        // onSurfaceChanged the frame is empty.
        return new byte[width * height * 4];
    }

    @Implementation
    public static void setWatermarkData(int[] values, int w, int h) {
        watermark = values;
    }
}
