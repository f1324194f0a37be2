/*
 * Drives a MediaControllerPopup from the message queue. WHAT_REFRESH_UI updates the progress views
 * and reschedules itself while the popup shows and the player plays. WHAT_HIDE hides the popup.
 * The popup, the touch listener and the seek listener post these messages and cancel them by code.
 */
package com.beltazo.tourvids.map;

import android.os.Handler;
import android.os.Message;

class ControllerHandler extends Handler {

    /**
     * Auto-hide delay in milliseconds, used by the popup, the touch listener and the seek
     * listener.
     */
    public static final int SHOW_TIME_OUT = 2000;
    public static final int WHAT_REFRESH_UI = 2;
    public static final int WHAT_HIDE = 1;
    final MediaControllerPopup popup;

    /**
     * The no-argument Handler constructor binds to the looper of the constructing thread, which is
     * the popup's constructor, so both messages run there.
     */
    ControllerHandler(MediaControllerPopup mediaControllerPopup) {
        popup = mediaControllerPopup;
    }

    @Override
    public void handleMessage(Message msg) {
        int pos;
        switch (msg.what) {
            case WHAT_REFRESH_UI:
                pos = popup.updateProgress();
                // refresh again on the next whole second while playing
                if (!popup.dragging && popup.isShowing() && popup.player.isPlaying()) {
                    msg = obtainMessage(WHAT_REFRESH_UI);
                    // pos is the position in ms, so at 3400 ms the delay is 1000 - 400 = 600 ms
                    // and the next refresh lands at 4000.
                    sendMessageDelayed(msg, 1000 - pos % 1000);
                }
                break;
            case WHAT_HIDE:
                popup.hideController();
                break;
            default:
                break;
        }
    }
}
