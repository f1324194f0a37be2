package com.beltazo.tourvids;

import com.beltazo.tourvids.session.interfaces.AccountListener;

// the session is renewed (1): check the token and register the media
class ShareTokenCallback implements AccountListener {
    final VideoUploadActivity activity;

    ShareTokenCallback(VideoUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code) {
        if (code == 1) {
            this.activity.uploadState = 0;
            this.activity.requestUploadToken();
        } else {
            this.activity.onUploadFailedNotify();
        }
    }
}
