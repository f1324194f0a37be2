/*
 * Shrinks a view toward zero size as a ValueAnimator advances; it also holds a reference to a
 * DeleteMediaCallback.
 */
package com.beltazo.tourvids.map.activity;

import android.animation.ValueAnimator;
import android.view.View;

class ScaleAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final DeleteMediaCallback parent;
    final ValueAnimator animator;
    final View view;

    ScaleAnimationListener(DeleteMediaCallback parent, ValueAnimator animator,
                                   View view) {
        this.parent = parent;
        this.animator = animator;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Reads the fraction from the stored animator rather than the parameter. At fraction 0.25
        // both scales become 0.75, and at 1.0 the view is scaled to nothing.
        float f = animator.getAnimatedFraction();
        view.setScaleX(1.0F - f);
        view.setScaleY(1.0F - f);
    }
}
