// Stand-in for ExoPlayer v1 (com.google.android.exoplayer.audio): AudioCapabilitiesReceiver.Listener, type only.
package com.google.android.exoplayer.audio;

/**
 * Unlike ExoPlayer's receiver, this stub cannot be created or registered.
 */
public final class AudioCapabilitiesReceiver {
    private AudioCapabilitiesReceiver() {
    }

    public interface Listener {
        void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
    }
}
