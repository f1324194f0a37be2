/*
 * Waits for the new-comment layout's first layout pass, stores its height as topOffset, and then
 * lets the activity resize its list.
 */
package com.beltazo.tourvids.map.activity;

import android.view.ViewTreeObserver;

class CommentsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MediaCommentsActivity activity;

    CommentsLayoutListener(MediaCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so the measurement runs once rather than on every later layout pass.
        activity.newCommentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.topOffset = activity.newCommentLayout.getHeight();
        activity.adjustListHeight();
    }
}
