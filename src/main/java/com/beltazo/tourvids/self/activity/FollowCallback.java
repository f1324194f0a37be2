/*
 * Applies the outcome of a follow request to the activity reached through the click listener. Code
 * 1 swaps the follow layouts, adds the id to the activity's followed-id array and the session's
 * user info, bumps the session follow count and marks the shown user as followed. Code 2 only
 * swaps the layouts and sets the flag, and any other code shows a failure toast. The focus buttons
 * are re-enabled after every outcome.
 */
package com.beltazo.tourvids.self.activity;

import android.view.View;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.callback.ActionCallback;
import com.beltazo.tourvids.util.ToastHelper;

class FollowCallback implements ActionCallback {
    final FollowClickListener holder;
    final int[] ids;

    FollowCallback(FollowClickListener holder, int[] ids) {
        this.holder = holder;
        this.ids = ids;
    }

    @Override
    public void onResult(int result) {
        if (result == 1) {
            holder.activity.focusYesLayout.setVisibility(View.VISIBLE);
            holder.activity.focusNoLayout.setVisibility(View.INVISIBLE);

            if (holder.activity.followedIds != null) {
                if (holder.activity.followedIndex == -1) {
                    // An index of -1 means there is no slot for this user, so a new array is built
                    // with the ids in front. For example, old {4,5,6} and ids {9} give {9,4,5,6},
                    // and index 0 then points at 9.
                    int[] newIds = new int[holder.activity.followedIds.length + ids.length];
                    System.arraycopy(ids, 0, newIds, 0, ids.length);
                    System.arraycopy(holder.activity.followedIds, 0, newIds, ids.length,
                            holder.activity.followedIds.length);
                    holder.activity.session.getUserInfo().setFollowIds(newIds);
                    holder.activity.followedIds = newIds;
                    holder.activity.followedIndex = 0;
                } else {
                    // Reuses the slot found earlier, which an unfollow may have set to -1; only
                    // ids[0] is written.
                    holder.activity.followedIds[holder.activity.followedIndex] = ids[0];
                    holder.activity.session.getUserInfo().setFollowIds(holder.activity.followedIds);
                }
                // The session count rises only on this path, not when the list was null.
                holder.activity.session.getUserStats().concernNum++;
            } else {
                holder.activity.session.getUserInfo().setFollowIds(ids);
            }

            // The guard stops the fan count being raised twice for a user already flagged.
            if (!holder.activity.currentUser.isFollowed()) {
                holder.activity.currentUser.setFollowed(true);
                holder.activity.currentUser.setFansCount(holder.activity.currentUser.getFansCount()+1);
                holder.activity.updateCounts();
            }
        } else if (result == 2) {
            holder.activity.focusYesLayout.setVisibility(View.VISIBLE);
            holder.activity.focusNoLayout.setVisibility(View.INVISIBLE);
            holder.activity.currentUser.setFollowed(true);
            holder.activity.updateCounts();
        } else {
            ToastHelper.showLongToastById(holder.activity, R.string.failed_follow);
        }

        // Runs for success and failure alike, so the buttons never stay disabled.
        holder.activity.setFocusButtonsEnabled(true);
    }
}
