/*
 * Pauses image loading in the photo picker while the list settles after a fling, and turns it back
 * on while the list is idle or being dragged.
 */
package com.beltazo.tourvids.self.activity;

import android.support.v7.widget.RecyclerView;

import com.beltazo.tourvids.util.AppManager;

class PhotoScrollListener extends RecyclerView.OnScrollListener {
    final ChooseHeadImgPhotoActivity activity;

    PhotoScrollListener(ChooseHeadImgPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                AppManager.getInstance().setImageLoadingEnabled(true);
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                AppManager.getInstance().setImageLoadingEnabled(true);
                break;
            // SETTLING is the momentum phase after the finger lifts. Loading stays off until a
            // later state change reports IDLE or DRAGGING, and the scroll-offset callback does
            // nothing.
            case RecyclerView.SCROLL_STATE_SETTLING:
                AppManager.getInstance().setImageLoadingEnabled(false);
                break;
        }
    }
}
