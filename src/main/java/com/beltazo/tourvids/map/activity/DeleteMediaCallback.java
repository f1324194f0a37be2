/*
 * Handles the result of a media delete made from MediaScanCardActivity, reading and changing that
 * activity's list, position, pager and handler directly. On result 1 it records the id in
 * GlobalBean.deletedMediaIds and starts a 100 ms animation on the page tagged with the current
 * position. It then removes the item from the activity list and from MediaInfoManager's media and
 * filters, and lowers the primary count. After 100 ms it posts ListRefreshRunnable if the list is
 * now empty, or ScanDelayRunnable if not. Any other result shows a failure toast naming video or
 * photo.
 */
package com.beltazo.tourvids.map.activity;

import android.animation.ValueAnimator;
import android.view.View;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.callback.Listener;
import com.beltazo.tourvids.map.data.MediaInfoManager;
import com.beltazo.tourvids.util.ToastHelper;

class DeleteMediaCallback implements Listener {
    final MediaScanCardActivity activity;

    DeleteMediaCallback(MediaScanCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int result) {
        if (result == 1) {
            activity.deletedCount++;
            GlobalBean.deletedMediaIds.add(Integer.valueOf(activity.mediaList
                    .get(activity.currentPosition).getId()));
            // The view is looked up by a tag equal to the current position, so each pager page
            // must be tagged with its index.
            ValueAnimator anim = ValueAnimator.ofInt(0, 1).setDuration(100);
            View view = activity.viewPager.findViewWithTag(Integer
                    .valueOf(activity.currentPosition));
            anim.addUpdateListener(new ScaleAnimationListener(this, anim, view));
            anim.start();
            // Removing at currentPosition shifts later items down, so the id was read before this
            // line and the view was found before this line too.
            int imageId = activity.mediaList
                    .remove(activity.currentPosition).getId();
            MediaInfoManager.getInstance().removeMedia(imageId);
            MediaInfoManager.getInstance().removeFromFilters(imageId);
            // The guard keeps the shared count from dropping below zero.
            if (MediaInfoManager.getInstance().getPrimaryStatistics().count > 0) {
                MediaInfoManager.getInstance().getPrimaryStatistics().count--;
            }
            if (activity.mediaList.size() == 0) {
                activity.handler.postDelayed(new ListRefreshRunnable(this), 100);
            } else {
                activity.handler.postDelayed(new ScanDelayRunnable(this), 100);
            }
        } else {
            String type = activity.mediaList
                    .get(activity.currentPosition).isVideo() ? activity.getResources()
                    .getString(R.string.video) : activity.getResources().getString(R.string.photo);
            ToastHelper.showLongToast(activity, String.format(
                    activity.getResources().getString(R.string.failed_delete_media), type));
        }
    }
}
