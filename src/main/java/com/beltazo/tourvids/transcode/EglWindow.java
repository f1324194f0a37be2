/*
 * The constructor sets up the display, config, context and window surface. After that a render
 * thread calls makeCurrent, draws, optionally stamps a presentation time and swaps. release tears
 * everything down again.
 */
package com.beltazo.tourvids.transcode;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

/**
 * An EGL14 context (GLES 2, recordable) with a window surface on a Surface or SurfaceTexture, optionally sharing
 * textures with another context.
 */
public class EglWindow {
    private EGLDisplay display;
    private EGLContext context;
    private EGLSurface surface;

    public EglWindow(Object window) {
        this(window, EGL14.EGL_NO_CONTEXT);
    }

    public EglWindow(Object window, EGLContext shared) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The major and minor versions are written into slots 0 and 1 of the same array.
        EGL14.eglInitialize(display, version, 0, version, 1);
        // EGL_RECORDABLE_ANDROID asks for a config whose surfaces can feed a video encoder's
        // input; the list must end with EGL_NONE.
        int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Only the first matching config is taken; if none matches, configs[0] stays null.
        EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0);
        // A null shared context is treated like EGL_NO_CONTEXT, while a non-null one lets this
        // context use that context's textures.
        context = EGL14.eglCreateContext(display, configs[0], shared == null ? EGL14.EGL_NO_CONTEXT : shared,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        surface = EGL14.eglCreateWindowSurface(display, configs[0], window, new int[]{EGL14.EGL_NONE}, 0);
    }

    public EGLContext getContext() {
        return context;
    }

    public void makeCurrent() {
        EGL14.eglMakeCurrent(display, surface, surface, context);
    }

    /**
     * Sets the timestamp, in nanoseconds, that the next swapBuffers attaches to the frame.
     */
    public void setPresentationTime(long nsecs) {
        EGLExt.eglPresentationTimeANDROID(display, surface, nsecs);
    }

    public boolean swapBuffers() {
        return EGL14.eglSwapBuffers(display, surface);
    }

    public void release() {
        if (display != null && display != EGL14.EGL_NO_DISPLAY) {
            // Unbinds the context from the thread before the surface and context are destroyed and
            // the display is terminated.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        // The fields are nulled even when the display was already gone, so a second release skips
        // the EGL calls.
        display = null;
        context = null;
        surface = null;
    }
}
