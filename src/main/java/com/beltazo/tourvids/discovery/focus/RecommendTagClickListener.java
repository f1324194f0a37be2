/*
 * Click listener for recommendation tag views that passes the clicked view on to the fragment's
 * openTag.
 */
package com.beltazo.tourvids.discovery.focus;

import android.view.View;

class RecommendTagClickListener implements View.OnClickListener {
    final RecommendFragment fragment;

    RecommendTagClickListener(RecommendFragment recommendFragment) {
        this.fragment = recommendFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.openTag(view);
    }
}
