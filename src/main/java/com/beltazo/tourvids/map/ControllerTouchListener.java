/*
 * Touch listener for the popup's whole layout that keeps the controls visible while a finger is
 * down and starts the normal auto-hide once it lifts.
 */
package com.beltazo.tourvids.map;

import android.view.MotionEvent;
import android.view.View;

class ControllerTouchListener implements View.OnTouchListener {
    final MediaControllerPopup popup;

    ControllerTouchListener(MediaControllerPopup mediaControllerPopup) {
        popup = mediaControllerPopup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A zero timeout makes showController schedule no new hide.
                popup.showController(0);
                break;
            case MotionEvent.ACTION_CANCEL:
                popup.hideController();
                break;
            case MotionEvent.ACTION_UP:
                // After the finger lifts, the usual 2000 ms hide is rescheduled.
                popup.showController(ControllerHandler.SHOW_TIME_OUT);
                break;
            default:
                break;
        }
        // Returning true consumes every event, so the later moves and the lift of the same gesture
        // keep reaching this listener.
        return true;
    }
}
