package com.beltazo.tourvids.self.activity;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

class AvatarLoadListener extends com.nostra13.universalimageloader.core.d.c {
    final PersonalInfoActivity activity;

    AvatarLoadListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String imageUri, View view, FailReason failReason) {

    }
}
