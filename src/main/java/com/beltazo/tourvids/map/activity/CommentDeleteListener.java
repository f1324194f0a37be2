/*
 * Handles the outcome of deleting a comment in MediaCommentsActivity. A result of 1 or 2 counts as
 * success and removes the selected comment from the list. Any other result shows a failure toast,
 * and the processing bar is hidden in both cases.
 */
package com.beltazo.tourvids.map.activity;

import android.view.View;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.callback.IntResultCallback;
import com.beltazo.tourvids.util.ToastHelper;

class CommentDeleteListener implements IntResultCallback {
    final MediaCommentsActivity activity;

    CommentDeleteListener(MediaCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int result) {
        if (result != 1 && result != 2) {
            ToastHelper.showShortToastById(activity, R.string.failed_delete_comment);
        } else {
            // A selectedIndex of -1 means no row is selected, so nothing is removed. For example,
            // selectedIndex 3 removes the fourth comment, and the adapter then redraws the list.
            if (activity.selectedIndex != -1) {
                activity.comments.remove(activity.selectedIndex);
                activity.commentAdapter.notifyDataSetChanged();
            }
            activity.selectedIndex = -1;
            activity.updateCommentCount(activity.comments.size());
            activity.commentsChanged = true;
        }
        activity.processingBar.setVisibility(View.INVISIBLE);
    }
}
