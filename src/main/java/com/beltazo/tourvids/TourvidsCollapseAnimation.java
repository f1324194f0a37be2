/*
 * Animates the detail layout closed by lowering its height over repeated posts to the activity
 * handler. Each run advances one step and then reposts itself until the fraction reaches 1.
 */
package com.beltazo.tourvids;

import android.view.ViewGroup;

// Shrinks the layout by the given delta in 20 ms steps of 20% each.
class TourvidsCollapseAnimation implements Runnable {
    final TourvidsMainActivity activity;
    final int startHeight;
    final int heightDelta;
    /**
     * Neither step nor fraction is reset, so each instance plays the animation once.
     */
    private float fraction;
    private int step;

    TourvidsCollapseAnimation(TourvidsMainActivity tourvidsMainActivity, int heightStart, int heightDelta) {
        this.activity = tourvidsMainActivity;
        this.fraction = 0.0f;
        this.step = 0;
        this.startHeight = heightStart;
        this.heightDelta = heightDelta;
    }

    public void run() {
        this.step++;
        // step*20/100 gives 0.2, 0.4, 0.6, 0.8 and 1.0. Example: start 300 with delta 200 gives
        // heights 260, 220, 180, 140 and 100.
        this.fraction = ((float) (this.step * 20)) / 100.0f;
        ViewGroup.LayoutParams lp = this.activity.selfDetailLayout.getLayoutParams();
        lp.height = (int) (((float) this.startHeight) - (this.fraction * ((float) this.heightDelta)));
        this.activity.selfDetailLayout.setLayoutParams(lp);
        this.activity.selfDetailLayout.invalidate();
        // At step 5 the fraction is exactly 1.0, so the animation stops after five runs, about 100
        // ms.
        if (((double) this.fraction) < 1.0d) {
            this.activity.handler.postDelayed(this, 20);
        }
    }
}
