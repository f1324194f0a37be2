/*
 * A popup window of playback controls: start/pause, full/half screen, a seek bar and time labels,
 * acting on a MediaPlayerControl given through setMediaPlayer. showController places the window
 * either as a drop-down under an anchor view or at a gravity position in a parent view, chosen by
 * the mode stored in setAnchorLocation. A ControllerHandler on uiHandler refreshes progress each
 * second and hides the window after a timeout. SeekListener and ControllerTouchListener work
 * through the package-visible player, playTime, uiHandler and dragging fields. A player and an
 * anchor or parent view must be set before showController, which reads them.
 */
package com.beltazo.tourvids.map;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beltazo.tourvids.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaControllerPopup extends PopupWindow implements View.OnClickListener,
        PopupWindow.OnDismissListener {

    private View parentView;
    private View anchorView;
    private int gravity = (Gravity.START | Gravity.TOP);
    /**
     * 1 means drop-down under anchorView; any other value means showAtLocation in parentView with
     * gravity.
     */
    private int anchorMode = 1;
    private int xOffset;
    private int yOffset;
    private VisibilityListener visibilityListener;
    private FullScreenListener fullScreenListener;
    Handler uiHandler;
    private ImageView startButton;
    private ImageView pauseButton;
    private ImageView fullScreenButton;
    private ImageView halfScreenButton;
    private SeekBar seekBar;
    private TextView duration;
    TextView playTime;
    MediaController.MediaPlayerControl player;
    /**
     * True while the user drags the seek bar. It makes updateProgress return early and stops the
     * handler's refresh chain.
     */
    boolean dragging;

    /**
     * width and height fix the popup size. The layout is inflated with no root and becomes the
     * content view before its children are bound.
     */
    public MediaControllerPopup(Context context, int width, int height) {
        super(context);

        uiHandler = new ControllerHandler(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = inflater.inflate(R.layout.popup_window_media_controller, null);
        initPopup(layoutView, width, height);
        bindViews(layoutView);
    }

    /**
     * The pattern has no hour field, so times of an hour or more show only the minutes and seconds
     * within the hour.
     */
    String formatTime(long milliSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        return formatter.format(new Date(milliSeconds));
    }

    /**
     * Shows the window if hidden, syncs the buttons and starts a refresh. A nonzero timeout
     * replaces any pending hide with one after timeout ms; zero schedules none. The visibility
     * listener gets true on every call, even if the window was already showing.
     */
    void showController(int timeout) {
        if (!isShowing()) {
            if (1 == anchorMode) {
                showAsDropDown(anchorView, xOffset, yOffset);
            } else {
                showAtLocation(parentView, gravity, xOffset, yOffset);
            }
        }
        // setPlayPauseState(true) shows the start button, so a paused player offers start and a
        // playing one offers pause.
        setPlayPauseState(!player.isPlaying());

        // Sent at once to begin the per-second refresh chain in ControllerHandler.
        uiHandler.sendEmptyMessage(ControllerHandler.WHAT_REFRESH_UI);
        if (timeout != 0) {
            uiHandler.removeMessages(ControllerHandler.WHAT_HIDE);
            uiHandler.sendMessageDelayed(uiHandler
                    .obtainMessage(ControllerHandler.WHAT_HIDE), timeout);
        }

        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(true);
        }
    }

    private void bindViews(View layoutView) {
        startButton = (ImageView) layoutView.findViewById(R.id.media_controller_start);
        pauseButton = (ImageView) layoutView.findViewById(R.id.media_controller_pause);
        fullScreenButton = (ImageView) layoutView.findViewById(R.id.media_controller_full_screen);
        halfScreenButton = (ImageView) layoutView.findViewById(R.id.media_controller_half_screen);
        seekBar = (SeekBar) layoutView.findViewById(R.id.media_controller_seekbar);
        playTime = (TextView) layoutView.findViewById(R.id.media_controller_play_time);
        duration = (TextView) layoutView.findViewById(R.id.media_controller_duration);

        seekBar.setOnSeekBarChangeListener(new SeekListener(this));
        startButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        halfScreenButton.setOnClickListener(this);
        layoutView.setOnTouchListener(new ControllerTouchListener(this));

        // Starts with the pause button visible and start hidden. The buttons are bound here, so
        // setPlayPauseState and setFullScreenState only work after this runs.
        setPlayPauseState(false);
    }

    /**
     * ColorDrawable(0) gives a fully transparent background. With focus off, key input stays with
     * the window underneath, while touchable lets the touch listener and buttons receive taps.
     */
    private void initPopup(View layoutView, int width, int height) {
        setContentView(layoutView);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(false);
        setTouchable(true);
    }

    private void notifyFullScreen() {
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreen();
        }
    }

    private void notifyHalfScreen() {
        if (fullScreenListener != null) {
            fullScreenListener.onHalfScreen();
        }
    }

    private void updatePlayPause() {
        if (startButton != null && pauseButton != null) {
            setPlayPauseState(player.isPlaying());
        }
    }

    /**
     * Maps playback onto a 0..1000 seek scale and returns the position in ms for the handler's
     * delay. Example: position 30,000 of 120,000 gives 1000 * 30000 / 120000 = 250. The 1000L
     * keeps the product in long, since an int would overflow once position passes about 2,147,483
     * ms. A duration of zero or less leaves the primary progress untouched. It returns 0 with no
     * views changed when there is no player or a drag is in progress.
     */
    final int updateProgress() {
        if (player == null || dragging) {
            return 0;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
            int percent = player.getBufferPercentage();
            // Buffer percentage 0..100 times 10 puts it on the same 0..1000 scale, so 40% becomes
            // 400.
            seekBar.setSecondaryProgress(percent * 10);
        }
        // The local duration shadows the TextView field, so this. is needed here.
        this.duration.setText(formatTime(player.getDuration()));

        playTime.setText(formatTime(position));

        return position;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id of the four bound buttons; other ids are ignored.
        switch (view.getId()) {
            case R.id.media_controller_start:
                start();
                break;
            case R.id.media_controller_pause:
                pause();
                break;
            case R.id.media_controller_full_screen:
                notifyFullScreen();
                break;
            case R.id.media_controller_half_screen:
                notifyHalfScreen();
                break;
        }

    }

    /**
     * After starting, the pause button is shown and the window is (re)shown with a 2000 ms
     * auto-hide.
     */
    public void start() {
        if (player != null) {
            player.start();
        }
        setPlayPauseState(false);
        showController(ControllerHandler.SHOW_TIME_OUT);
    }


    /**
     * Mode 1 means showAsDropDown, which ignores the stored gravity and uses the offsets relative
     * to the anchor.
     */
    public void showAtAnchor(View anchorView, int xOffset, int yOffset) {
        setAnchorLocation(anchorView, Gravity.START | Gravity.TOP, xOffset, yOffset, 1);
    }

    /**
     * Only stores placement for the next show; a window already showing is not moved. Mode 1
     * stores the view as anchorView, and any other mode stores it as parentView.
     */
    public void setAnchorLocation(View parentView, int gravity, int xOffset, int yOffset, int mode) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        anchorMode = mode;
        if (1 == mode) {
            anchorView = parentView;
        } else {
            this.parentView = parentView;
        }
    }

    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
        updatePlayPause();
    }

    public void setFullScreenListener(FullScreenListener listener) {
        fullScreenListener = listener;
    }


    public void setVisibilityListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    /**
     * Exactly one of the two buttons is visible. In full screen the half-screen button shows, so a
     * tap leads back.
     */
    public void setFullScreenState(boolean isFullScreen) {
        halfScreenButton.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
        fullScreenButton.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
    }

    /**
     * Mirrors start: the start button is shown and the window stays up for 2000 ms.
     */
    public void pause() {
        if (player != null) {
            player.pause();
        }
        setPlayPauseState(true);
        showController(ControllerHandler.SHOW_TIME_OUT);
    }

    /**
     * true shows start and hides pause; false does the reverse, so exactly one is visible.
     */
    public void setPlayPauseState(boolean toShowStartButton) {
        startButton.setVisibility(toShowStartButton ? View.VISIBLE : View.GONE);
        pauseButton.setVisibility(toShowStartButton ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Does nothing until a player is set. Otherwise it flips visibility, showing with the 2000 ms
     * auto-hide.
     */
    public void toggleController() {
        if (player == null) return;
        if (isShowing()) {
            hideController();
        } else {
            showController(ControllerHandler.SHOW_TIME_OUT);
        }
    }

    /**
     * The listener gets false only when the window was showing, so repeated hides notify once.
     */
    public void hideController() {
        if (isShowing()) {
            dismiss();
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(false);
            }
        }
    }

    /**
     * Pending refresh and hide messages are cleared first, so neither fires after the window is
     * gone. A direct dismiss() does not notify the visibility listener.
     */
    @Override
    public void dismiss() {
        uiHandler.removeMessages(ControllerHandler.WHAT_REFRESH_UI);
        uiHandler.removeMessages(ControllerHandler.WHAT_HIDE);
        super.dismiss();
    }

    /**
     * Called from the full-screen and half-screen buttons.
     */
    public interface FullScreenListener {
        void onFullScreen();

        void onHalfScreen();
    }

    /**
     * Receives true from every showController call and false when hideController actually closes
     * the window.
     */
    public interface VisibilityListener {
        void onVisibilityChanged(boolean isShowing);
    }
}
