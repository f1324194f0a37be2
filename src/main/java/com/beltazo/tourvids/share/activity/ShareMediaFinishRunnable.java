/*
 * Builds the hand-off to TourvidsMainActivity after sharing. It collects the ids of selected tags
 * that still appear in the description, then puts the description, share target, tag ids and media
 * item into the intent. Finally it starts the main activity and finishes the share activity.
 */
package com.beltazo.tourvids.share.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.beltazo.tourvids.TourvidsMainActivity;
import com.beltazo.tourvids.discovery.recommend.RecommendTag;

class ShareMediaFinishRunnable implements Runnable {

  final ShareMediaActivity activity;

  ShareMediaFinishRunnable(ShareMediaActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // Only tags whose #name# text remains in the description count. For example, tags 3 "beach"
    // and 7 "sun" with the description "#beach# trip" give "3"; with both present they give "3,7".
    String tagIds = "";
    for (RecommendTag tag : activity.selectedTags) {
      String pattern = "#" + tag.getName() + "#";
      if (activity.shareDescription.contains(pattern)) {
        tagIds = TextUtils.isEmpty(tagIds) ? String.valueOf(tag.getId())
            : (tagIds + "," + tag.getId());
      }
    }

    Intent intent = new Intent(activity,
        TourvidsMainActivity.class);
    intent.putExtra("SHARE_DESCRIPTION",
        activity.shareDescription);
    intent.putExtra("SHARE_TYPE", activity.shareTarget);
    intent.putExtra("SELECT_TAG", tagIds);
    intent.putExtra("MEDIA_ITEM_BEAN", activity.mediaItem);
    // An activityId of -1 means there is no activity, so ATY_ID and ATY_SOURCE are left out.
    if (activity.activityId != -1) {
      intent.putExtra("ATY_ID", activity.activityId);
      intent.putExtra("ATY_SOURCE",
          activity.activitySource);
    }
    activity.startActivity(intent);
    activity.finish();
  }
}
