/*
 * Plays one video through android.media.MediaPlayer and translates the player's callbacks into the
 * five states declared here, reporting them to any number of VideoPlayerListener objects. Callers
 * attach listeners and a surface, call prepare(), then steer playback with setPlayWhenReady(),
 * seekTo() and setBackgrounded(). The prepared flag and pendingSeekMs let seeks and play requests
 * made before preparation finishes take effect in onPrepared(). After release() the MediaPlayer is
 * never touched again except through guards on the released flag. PlayerControl exposes the same
 * instance as a MediaController.MediaPlayerControl.
 */
package com.beltazo.tourvids.player;

import android.media.MediaPlayer;
import android.view.Surface;
import android.widget.MediaController;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays one video through android.media.MediaPlayer and reports its state the way the card player and the
 * editor's preview expect: 1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended.
 */
public class SyncTask implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Called by prepare() right after reset(), so it must set the data source on a player in the
     * idle state; any exception it throws goes through fail() and leaves the state at STATE_IDLE.
     */
    public interface PlayerDataSource {
        void open(MediaPlayer mediaPlayer) throws Exception;
    }

    /**
     * onStateChanged always carries the current play-when-ready flag with the state, so one
     * callback covers both pause and state changes.
     */
    public interface VideoPlayerListener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    public static final int STATE_IDLE = 1, STATE_PREPARING = 2, STATE_BUFFERING = 3, STATE_READY = 4, STATE_ENDED = 5;

    private final PlayerDataSource source;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final CopyOnWriteArrayList<VideoPlayerListener> listeners = new CopyOnWriteArrayList<>();
    private final PlayerControl playerControl = new PlayerControl();
    private int state = STATE_IDLE;
    /**
     * prepared is true only from onPrepared() until the next prepare(), fail() or release();
     * backgrounded detaches the surface from the player while the field surface keeps it for
     * later.
     */
    private boolean prepared, released, playWhenReady, backgrounded;
    /**
     * -1 means no pending seek; a seek requested before preparation is stored here and applied in
     * onPrepared().
     */
    private long pendingSeekMs = -1;
    private Surface surface;

    public SyncTask(PlayerDataSource source) {
        this.source = source;
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
    }

    public void addListener(VideoPlayerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(VideoPlayerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Works only from STATE_IDLE, so after fail() sets that state a second call retries from a
     * reset player. PREPARING is announced before prepareAsync() so listeners always see it before
     * READY.
     */
    public void prepare() {
        if (released || state != STATE_IDLE) {
            return;
        }
        try {
            mediaPlayer.reset();
            prepared = false;
            source.open(mediaPlayer);
            if (surface != null && !backgrounded) {
                mediaPlayer.setSurface(surface);
            }
            setState(STATE_PREPARING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            fail(e);
        }
    }

    /**
     * No listener is notified here, and afterwards prepare() returns at once because released is
     * never cleared.
     */
    public void release() {
        if (!released) {
            released = true;
            prepared = false;
            mediaPlayer.release();
            state = STATE_IDLE;
        }
    }

    /**
     * When the video has ended, seeking also restarts playback if play-when-ready is set and moves
     * the state back to READY. For example, after ending, seekTo(0) with play-when-ready true
     * calls start() and reports STATE_READY.
     */
    public void seekTo(long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
            if (state == STATE_ENDED) {
                if (playWhenReady) {
                    mediaPlayer.start();
                }
                setState(STATE_READY);
            }
        } else {
            pendingSeekMs = positionMs;
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (!released && !backgrounded) {
            mediaPlayer.setSurface(surface);
        }
    }

    /**
     * Also clears the remembered surface, so a later setBackgrounded(false) reattaches nothing.
     */
    public void blockingClearSurface() {
        surface = null;
        if (!released) {
            mediaPlayer.setSurface(null);
        }
    }

    /**
     * Before preparation only the flag is stored and onPrepared() acts on it; listeners are
     * notified in both cases.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady && state != STATE_ENDED && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            } else if (!playWhenReady && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        notifyState();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    /**
     * Before preparation it reports the pending seek, or 0 when none is stored.
     */
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : Math.max(pendingSeekMs, 0);
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : -1;
    }

    public boolean getBackgrounded() {
        return backgrounded;
    }

    /**
     * Only a real change touches the player: going to the background sets a null surface, and
     * coming back restores the remembered one.
     */
    public void setBackgrounded(boolean backgrounded) {
        if (this.backgrounded != backgrounded) {
            this.backgrounded = backgrounded;
            if (!released) {
                mediaPlayer.setSurface(backgrounded ? null : surface);
            }
        }
    }

    public MediaController.MediaPlayerControl getPlayerControl() {
        return playerControl;
    }

    /** The control the editor's playback loop polls; safe to call after release. */
    public MediaController.MediaPlayerControl getMediaPlayer() {
        return playerControl;
    }

    private void setState(int newState) {
        state = newState;
        notifyState();
    }

    private void notifyState() {
        for (VideoPlayerListener listener : listeners) {
            listener.onStateChanged(playWhenReady, state);
        }
    }

    /**
     * Dropping to STATE_IDLE lets prepare() be called again; listeners hear onError() first and
     * then the new state.
     */
    private void fail(Exception e) {
        prepared = false;
        state = STATE_IDLE;
        for (VideoPlayerListener listener : listeners) {
            listener.onError(e);
        }
        notifyState();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (pendingSeekMs >= 0) {
            mp.seekTo((int) pendingSeekMs);
            pendingSeekMs = -1;
        }
        if (playWhenReady) {
            mp.start();
        }
        setState(STATE_READY);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_ENDED);
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call
     * onCompletion() and report STATE_ENDED.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        fail(new Exception("MediaPlayer error " + what + "/" + extra));
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setState(STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setState(STATE_READY);
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // MediaPlayer applies the rotation itself when it renders to the surface.
        for (VideoPlayerListener listener : listeners) {
            listener.onVideoSizeChanged(width, height, 0, 1f);
        }
    }

    /**
     * Maps play and pause onto the play-when-ready flag, so isPlaying() reports what was requested
     * rather than what the player is doing. The buffer is always reported as 100 percent.
     */
    private class PlayerControl implements MediaController.MediaPlayerControl {
        @Override
        public void start() {
            setPlayWhenReady(true);
        }

        @Override
        public void pause() {
            setPlayWhenReady(false);
        }

        @Override
        public int getDuration() {
            // Yields -1 before preparation, because the outer getDuration() does.
            return (int) SyncTask.this.getDuration();
        }

        @Override
        public int getCurrentPosition() {
            return (int) SyncTask.this.getCurrentPosition();
        }

        @Override
        public void seekTo(int pos) {
            SyncTask.this.seekTo(pos);
        }

        @Override
        public boolean isPlaying() {
            return playWhenReady;
        }

        @Override
        public int getBufferPercentage() {
            return 100;
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            return released ? 0 : mediaPlayer.getAudioSessionId();
        }
    }
}
