package com.beltazo.tourvids.media;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

/** Robolectric's pass-through codec, plus the input surface that a device's encoder hands out (Robolectric answers null). */
@Implements(MediaCodec.class)
public class EncoderWithSurface extends ShadowMediaCodec {
    /**
     * Gives code that draws into the encoder's input a non-null surface, backed by a new
     * SurfaceTexture with texture name 0.
     */
    @Implementation
    protected Surface createInputSurface() {
        return new Surface(new SurfaceTexture(0));
    }
}
