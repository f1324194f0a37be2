/*
 * Click handler for tag views. The clicked view's tag must hold a RecommendTag, which is passed to
 * SelectTagActivity.returnSelectedTag; any other tag type fails the cast.
 */
package com.beltazo.tourvids.share.activity;

import android.view.View;

import com.beltazo.tourvids.discovery.recommend.RecommendTag;

class SelectTagClickListener implements View.OnClickListener {

  final SelectTagActivity activity;

  SelectTagClickListener(SelectTagActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.returnSelectedTag((RecommendTag) v.getTag());
  }
}
