/*
 * Lifts the main activity's overlay view above its siblings, then makes it visible.
 */
package com.beltazo.tourvids;

import android.view.View;

class TourvidsBringToFrontRunnable implements Runnable {
    final TourvidsMainActivity activity;

    TourvidsBringToFrontRunnable(TourvidsMainActivity tourvidsMainActivity) {
        this.activity = tourvidsMainActivity;
    }

    public void run() {
        this.activity.overlayView.bringToFront();
        this.activity.overlayView.setVisibility(View.VISIBLE);
    }
}
