/*
 * Runs a looper thread that owns the EGL window on the display surface, the camera's OES texture
 * and the GL state of the native filter library. Each camera frame triggers onFrameAvailable,
 * which queues drawFrame on that thread; drawFrame latches the frame, passes it to JNIControl,
 * draws the library's output when it is ready or the raw camera texture otherwise, swaps buffers
 * and reports the frame timestamp. Other threads reach GL only through queue(), which blocks until
 * run() has created the handler, and getSurfaceTexture and getEglContext wait the same way.
 * EffectFilter.release ends the looper, after which run() frees its GL objects and calls
 * onPreviewFinished.
 */
package com.beltazo.tourvids.renderer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLES11Ext;
import android.os.Handler;
import android.os.Looper;

import com.beltazo.tourvids.JniProcessing.JNIControl;
import com.beltazo.tourvids.beans.FilterStyleBean;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.transcode.EglWindow;
import com.beltazo.tourvids.transcode.TextureDrawer;
import com.beltazo.tourvids.util.WatermarkRenderer;

import java.nio.ByteBuffer;

/**
 * The camera's GL thread. The camera previews into an OES texture (getSurfaceTexture); every frame is handed to
 * the native filter library (JNIControl), whose output texture is drawn onto the screen's SurfaceTexture and
 * shared with the video encoder (getTextureId, getEglContext).
 */
public class CameraRenderer extends Thread implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * Every method is called on the renderer's own thread, so an implementation that touches views
     * must move to the main thread itself.
     */
    public interface RendererCallback {
        void onPreviewRendererReady();

        void onPreviewFinished();

        void onFrameAvailable(ByteBuffer frame, int width, int height);

        void onRecordProgress(long timestampNs);
    }

    /**
     * The level sent when beauty is switched on; 0 switches it off.
     */
    public static final int BEAUTY_LEVEL_ON = 1;

    private final Context context;
    private final SurfaceTexture displaySurface;
    /**
     * Written by onSizeChanged on the caller's thread and read on the GL thread, hence volatile.
     */
    private volatile int width, height;
    /**
     * Each use reads it once into a local, so a concurrent change cannot null it between the check
     * and the call.
     */
    private volatile RendererCallback callback;
    private final EffectFilter effectFilter = new EffectFilter();
    /**
     * The camera texture's transform, refilled every frame and used only when the raw camera image
     * is drawn.
     */
    private final float[] texMatrix = new float[16];
    /**
     * Set on the GL thread in run(); it is published under this object's lock together with
     * cameraSurface.
     */
    private Handler handler;
    private EglWindow egl;
    private TextureDrawer screenDrawer, cameraDrawer;
    private SurfaceTexture cameraSurface;
    private int cameraTexture, outputTexture;

    public CameraRenderer(Context context, SurfaceTexture displaySurface, int width, int height) {
        super("CameraRenderer");
        // Prefers the application context so the thread does not hold an activity, and falls back
        // to the given context if that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.displaySurface = displaySurface;
        this.width = width;
        this.height = height;
    }

    public void setRendererCallback(RendererCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The looper must exist before the Handler below binds to it.
        Looper.prepare();
        // Makes the display surface's EGL context current on this thread; every later GL and
        // JNIControl call depends on it.
        egl = new EglWindow(displaySurface);
        egl.makeCurrent();
        screenDrawer = new TextureDrawer(false);
        // The camera drawer, built with true, draws the OES camera texture with its transform; the
        // screen drawer draws the library's output with no matrix.
        cameraDrawer = new TextureDrawer(true);
        cameraTexture = cameraDrawer.createTexture();
        // The native library is set up in this order: assets, GLES version 2, surface creation,
        // then the current size.
        JNIControl.setAssetManager(context.getAssets());
        JNIControl.setGLES(2);
        JNIControl.onSurfaceCreated(2);
        JNIControl.onSurfaceChanged(width, height);
        outputTexture = JNIControl.getOutputTexture();
        // The handler and cameraSurface are set together under the lock, and notifyAll wakes every
        // thread blocked in waitHandler, so a waiter that sees the handler also sees the surface.
        synchronized (this) {
            handler = new Handler();
            cameraSurface = new SurfaceTexture(cameraTexture);
            notifyAll();
        }
        // Attached after the handler exists, so frame callbacks never block in queue.
        cameraSurface.setOnFrameAvailableListener(this);
        RendererCallback cb = callback;
        if (cb != null) {
            cb.onPreviewRendererReady();
        }
        // Runs queued tasks here until the looper quits; release() asks for that.
        Looper.loop();
        // Cleanup runs on the GL thread while the EGL context is still current, and egl is
        // released last.
        cameraSurface.release();
        cameraDrawer.release();
        screenDrawer.release();
        egl.release();
        cb = callback;
        if (cb != null) {
            cb.onPreviewFinished();
        }
    }

    /**
     * Blocks until run() publishes the handler; an interrupt while waiting returns null, and queue
     * then drops its task.
     */
    private synchronized Handler waitHandler() {
        while (handler == null) {
            try {
                wait();
            } catch (InterruptedException e) {
                return null;
            }
        }
        return handler;
    }

    /**
     * Every GL-side change goes through here, so it runs on the GL thread in the order it was
     * posted; the caller blocks until run() has created the handler.
     */
    void queue(Runnable task) {
        Handler h = waitHandler();
        if (h != null) {
            h.post(task);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        queue(new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        });
    }

    private void drawFrame() {
        // Latches the newest camera image into cameraTexture.
        cameraSurface.updateTexImage();
        cameraSurface.getTransformMatrix(texMatrix);
        // Hands the camera texture, the current size and the device orientation to the native
        // filter.
        JNIControl.handlePreview(cameraTexture, width, height, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GlobalBean.getOrientation());
        // If the library reports an output, that texture is drawn between setOutputInUse(true) and
        // setOutputInUse(false); otherwise the raw camera image is drawn with its transform, so
        // some frame is shown either way.
        if (JNIControl.checkOutputReady()) {
            JNIControl.setOutputInUse(true);
            // The refreshed id is what getTextureId returns to the encoder.
            outputTexture = JNIControl.getOutputTexture();
            screenDrawer.draw(outputTexture, null, width, height);
            JNIControl.setOutputInUse(false);
        } else {
            cameraDrawer.draw(cameraTexture, texMatrix, width, height);
        }
        egl.swapBuffers();
        RendererCallback cb = callback;
        if (cb != null) {
            // Reports the camera frame's timestamp in nanoseconds, as SurfaceTexture gives it.
            cb.onRecordProgress(cameraSurface.getTimestamp());
        }
    }

    /**
     * The fields change at once for the next draw, while the native library learns the new size
     * later, on the GL thread.
     */
    public void onSizeChanged(final int width, final int height) {
        this.width = width;
        this.height = height;
        queue(new Runnable() {
            @Override
            public void run() {
                JNIControl.onSurfaceChanged(width, height);
            }
        });
    }

    /** The texture the camera previews into. */
    public SurfaceTexture getSurfaceTexture() {
        // Waits for run() to create the camera SurfaceTexture before returning it.
        waitHandler();
        return cameraSurface;
    }

    /** The filtered output texture, shared with the encoder's context. */
    public int getTextureId() {
        // Returns the last id stored on the GL thread without waiting; before run() sets it the
        // value is 0.
        return outputTexture;
    }

    public EGLContext getEglContext() {
        // Waits for run() so that egl exists before its context is read.
        waitHandler();
        return egl.getContext();
    }

    public EffectFilter getEffectFilter() {
        return effectFilter;
    }

    /** The effects of the native filter library, applied on the GL thread; the choices are kept in GlobalBean. */
    public class EffectFilter {
        public void toggleBeauty() {
            // Switches beauty off when GlobalBean reports it on, otherwise to BEAUTY_LEVEL_ON; the
            // level is stored in GlobalBean and JNIControl.BEAUTIFY_LEVEL at once and reaches the
            // library later, on the GL thread.
            final int level = GlobalBean.isBeautyEnabled() ? 0 : BEAUTY_LEVEL_ON;
            GlobalBean.setBeautifyLevel(level);
            JNIControl.BEAUTIFY_LEVEL = level;
            queue(new Runnable() {
                @Override
                public void run() {
                    JNIControl.setBeautify(level);
                }
            });
        }

        public void toggleHdr() {
            // The flag in GlobalBean flips at once, and the library gets 1 or 0 on the GL thread.
            final boolean on = !GlobalBean.isHdrEnabled();
            GlobalBean.setHdrEnabled(on);
            queue(new Runnable() {
                @Override
                public void run() {
                    JNIControl.setHDR(on ? 1 : 0);
                }
            });
        }

        public void toggleStabilization() {
            // As with HDR, the flag flips now and the library gets 1 or 0 on the GL thread.
            final boolean on = !GlobalBean.isStabilizationEnabled();
            GlobalBean.setStabilization(on);
            queue(new Runnable() {
                @Override
                public void run() {
                    JNIControl.setStabilization(on ? 1 : 0);
                }
            });
        }

        /** Captures the next output frame; the callback's onFrameAvailable gets it. */
        public void takePhoto() {
            queue(new Runnable() {
                @Override
                public void run() {
                    // Runs between frames on the GL thread; a null frame is passed on as a null
                    // buffer together with the current size.
                    JNIControl.captureOneFrame();
                    byte[] data = JNIControl.getFrameData();
                    RendererCallback cb = callback;
                    if (cb != null) {
                        // ByteBuffer.wrap shares the array without copying it.
                        cb.onFrameAvailable(data == null ? null : ByteBuffer.wrap(data), width, height);
                    }
                }
            });
        }

        public void setWatermarkStyle(final GlobalBean.WATERMARK_STYLE style) {
            queue(new Runnable() {
                @Override
                public void run() {
                    // The watermark is built and applied on the GL thread.
                    WatermarkRenderer.applyWatermark(WatermarkRenderer.createWatermarkByStyle(style));
                }
            });
        }

        public void setFilterStyle(final FilterStyleBean style) {
            queue(new Runnable() {
                @Override
                public void run() {
                    // style must not be null, and its index is read only when the task runs.
                    JNIControl.setStyleFilter(style.getStyleIndex());
                }
            });
        }

        /** Stops the GL thread; the callback's onPreviewFinished follows. */
        public void release() {
            queue(new Runnable() {
                @Override
                public void run() {
                    // Runs on the GL thread, so myLooper is this thread's looper; quitting lets
                    // run() go on to cleanup, and tasks posted after this are not run.
                    Looper.myLooper().quit();
                }
            });
        }
    }
}
