/*
 * Applies the outcome of an unfollow request to the activity reached through the click listener.
 * Code 1 shows the follow layout again, clears this user's slot in the followed-id array, lowers
 * the session follow count and the shown user's fan count, then refreshes the counts. Other codes
 * either update the layouts and flag or show a failure toast. The focus buttons are re-enabled
 * after every outcome.
 */
package com.beltazo.tourvids.self.activity;

import android.view.View;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.callback.ActionCallback;
import com.beltazo.tourvids.util.ToastHelper;

class UnfollowCallback implements ActionCallback {
    final UnfollowClickListener holder;
    final int[] ids;

    UnfollowCallback(UnfollowClickListener holder, int[] ids) {
        this.holder = holder;
        this.ids = ids;
    }

    @Override
    public void onResult(int result) {
        if (result == 1 ) {
            holder.activity.focusYesLayout.setVisibility(View.INVISIBLE);
            holder.activity.focusNoLayout.setVisibility(View.VISIBLE);

            if (holder.activity.followedIds != null) {
                if (holder.activity.followedIndex != -1) {
                    // Marks the slot with -1 instead of shrinking the array, so the index stays
                    // valid and a later follow can write back into it.
                    holder.activity.followedIds[holder.activity.followedIndex] = -1;
                    holder.activity.session.getUserInfo().setFollowIds(holder.activity.followedIds);
                    // Keeps the count from going below zero.
                    if (holder.activity.session.getUserStats().concernNum > 0)
                        holder.activity.session.getUserStats().concernNum--;
                }
            } else {
                // With no list, an empty array is stored instead.
                holder.activity.session.getUserInfo().setFollowIds(new int[0]);
            }

            if (holder.activity.currentUser.isFollowed()) {
                holder.activity.currentUser.setFollowed(false);
                // Like the count above, the fan count is clamped at zero.
                if (holder.activity.currentUser.getFansCount() > 0) {
                    holder.activity.currentUser.setFansCount(holder.activity.currentUser.getFansCount()-1);
                }
            }
            // Called even when the user was not flagged, so the shown counts are refreshed either
            // way.
            holder.activity.updateCounts();
        } else if (result == 2) {
            holder.activity.focusYesLayout.setVisibility(View.VISIBLE);
            holder.activity.focusNoLayout.setVisibility(View.INVISIBLE);
            holder.activity.currentUser.setFollowed(false);
            holder.activity.updateCounts();
        } else {
            ToastHelper.showLongToastById(holder.activity, R.string.failed_unfollow);
        }

        holder.activity.setFocusButtonsEnabled(true);
    }
}
