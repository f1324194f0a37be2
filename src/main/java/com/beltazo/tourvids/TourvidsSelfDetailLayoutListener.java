/*
 * Captures a view's height once. The first layout with a positive height stores bottom minus top
 * in collapsedHeight and unregisters the listener. collapsedHeight must be -1 beforehand, or
 * nothing is recorded.
 */
package com.beltazo.tourvids;

import android.view.View;

// Records the collapsed height of the personal card on its first layout.
class TourvidsSelfDetailLayoutListener implements View.OnLayoutChangeListener {
    final TourvidsMainActivity activity;

    TourvidsSelfDetailLayoutListener(TourvidsMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Layouts of zero height keep it waiting. For example, top 0 and bottom 0 is skipped,
        // while top 40 and bottom 200 stores 160.
        if (activity.collapsedHeight == -1 && bottom - top > 0) {
            activity.collapsedHeight = bottom - top;
            v.removeOnLayoutChangeListener(this);
        }
    }
}
