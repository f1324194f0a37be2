/*
 * Must be constructed while a GL context is current, because it creates its drawer and texture
 * there. The decoder writes into getSurface, and onFrameAvailable sets a flag under frameLock.
 * awaitNewImage waits for that flag and latches the frame, then drawImage renders it. release
 * frees the surface, texture and program, again on the GL thread.
 */
package com.beltazo.tourvids.transcode;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

/**
 * The decoder's output: an OES texture with its SurfaceTexture in the current (encoder's) GL context. Each new
 * decoded frame is drawn scaled to the encoder's size.
 */
public class FrameRenderer implements SurfaceTexture.OnFrameAvailableListener {
    private final Object frameLock = new Object();
    private final int encWidth, encHeight;
    private final float[] texMatrix = new float[16];
    private TextureDrawer drawer;
    private int texture;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private boolean frameAvailable;

    public FrameRenderer(Context context, int srcWidth, int srcHeight, int encWidth, int encHeight) {
        this.encWidth = encWidth;
        this.encHeight = encHeight;
        drawer = new TextureDrawer(true);
        texture = drawer.createTexture();
        surfaceTexture = new SurfaceTexture(texture);
        // The buffer takes the source size while drawing uses the encoder size, and this is where
        // the scaling happens.
        surfaceTexture.setDefaultBufferSize(srcWidth, srcHeight);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
    }

    public Surface getSurface() {
        return surface;
    }

    /** Waits (at most 2.5 s) for the decoder's next frame and latches it into the texture. */
    public void awaitNewImage() {
        synchronized (frameLock) {
            // Waits in 500 ms slices for up to 2500 ms. If time runs out, the flag is still reset
            // and updateTexImage latches whatever image is current.
            long deadline = System.currentTimeMillis() + 2500;
            while (!frameAvailable && System.currentTimeMillis() < deadline) {
                try {
                    frameLock.wait(500);
                } catch (InterruptedException e) {
                    // On interrupt it returns without latching, so the texture keeps the previous
                    // frame.
                    return;
                }
            }
            frameAvailable = false;
        }
        surfaceTexture.updateTexImage();
    }

    public void drawImage(long presentationTimeNs) {
        // The transform matrix maps the quad's texture coordinates onto the latched buffer's valid
        // region and orientation.
        surfaceTexture.getTransformMatrix(texMatrix);
        drawer.draw(texture, texMatrix, encWidth, encHeight);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        synchronized (frameLock) {
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }

    public void release() {
        surface.release();
        surfaceTexture.release();
        GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        drawer.release();
    }
}
