/*
 * Handler for ChooseHeadImgBucketActivity: a message whose what is 1000 makes the activity refresh
 * its adapter, and messages with any other code are dropped.
 */
package com.beltazo.tourvids.self.activity;

import android.os.Handler;
import android.os.Message;

class BucketHandler extends Handler {
    final ChooseHeadImgBucketActivity activity;

    BucketHandler(ChooseHeadImgBucketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        synchronized (this) {
            switch (msg.what) {
                case 1000:
                    activity.refreshAdapter();
                    break;
            }
        }
    }
}
