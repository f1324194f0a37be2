package com.beltazo.tourvids.gallery.adapter;

import android.view.View;

public interface MediaPagerListener {
    /** The play button of a video page; its tag is the MediaItemBean. */
    void onPlayVideoClicked(View view);
}
