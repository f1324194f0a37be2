/*
 * Animation callback for MediaScanCardActivity that makes the activity's praiseAdd view visible
 * once the animation finishes, while start and repeat events are ignored.
 */
package com.beltazo.tourvids.map.activity;

import android.view.View;
import android.view.animation.Animation;

class CardAnimationListener implements Animation.AnimationListener {
    final MediaScanCardActivity activity;

    CardAnimationListener(MediaScanCardActivity activity) {
        this.activity = activity;
    }

    public void onAnimationEnd(Animation animation) {
        this.activity.praiseAdd.setVisibility(View.VISIBLE);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
