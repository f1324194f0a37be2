/*
 * Image-loading listener tied to PersonalInfoActivity; it overrides only the failure callback, and
 * that body is empty, so a failed avatar load has no visible effect.
 */
package com.beltazo.tourvids.self.activity;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

class AvatarLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
    final PersonalInfoActivity activity;

    AvatarLoadListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }
}
