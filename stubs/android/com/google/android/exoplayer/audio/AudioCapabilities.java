// Stand-in for ExoPlayer v1 (com.google.android.exoplayer.audio): AudioCapabilities, type only.
package com.google.android.exoplayer.audio;

/**
 * Unlike ExoPlayer's class, this stub cannot be created and reports no encodings.
 */
public final class AudioCapabilities {
    private AudioCapabilities() {
    }
}
