/*
 * Seek bar listener that turns user drags on the 0..1000 scale into player seeks. It pauses the
 * popup's auto-hide and progress refresh during the drag through the popup's dragging flag and
 * handler.
 */
package com.beltazo.tourvids.map;

import android.widget.SeekBar;

class SeekListener implements SeekBar.OnSeekBarChangeListener {
    final MediaControllerPopup popup;

    SeekListener(MediaControllerPopup mediaControllerPopup) {
        popup = mediaControllerPopup;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            // Converts permille to ms, e.g. duration 120,000 and progress 250 give 120000 * 250 /
            // 1000 = 30,000. The long cast keeps the product from overflowing an int.
            long newPos = (long) popup.player.getDuration() * progress / 1000L;
            popup.player.seekTo((int) newPos);
            if (popup.playTime != null) {
                popup.playTime.setText(popup.formatTime((int) newPos));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // The pending hide is removed so the popup stays visible for the whole drag.
        popup.uiHandler.removeMessages(ControllerHandler.WHAT_HIDE);
        popup.dragging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Re-arms the 2000 ms hide once the finger lifts, then lets updateProgress drive the bar
        // again.
        popup.uiHandler.sendMessageDelayed(popup.uiHandler
                .obtainMessage(ControllerHandler.WHAT_HIDE), ControllerHandler.SHOW_TIME_OUT);
        popup.dragging = false;
    }
}
