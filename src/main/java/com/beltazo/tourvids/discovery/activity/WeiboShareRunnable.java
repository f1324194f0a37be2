/*
 * Starts WeiboShareActivity with the title, description, page URL and thumbnail URL read from
 * WebAtyActivity when run is called. Those fields must therefore be set before it runs.
 */
package com.beltazo.tourvids.discovery.activity;

import android.content.Intent;

import com.beltazo.tourvids.share.activity.WeiboShareActivity;

class WeiboShareRunnable implements Runnable {

    final WebAtyActivity activity;

    WeiboShareRunnable(WebAtyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, WeiboShareActivity.class);
        intent.putExtra("SHARE_TITLE", activity.shareTitle);
        intent.putExtra("SHARE_DESCRIPTION", activity.shareDescription);
        intent.putExtra("SHARE_URL", activity.shareUrl);
        // The thumbnail is passed as a server URL, not as the loaded bitmap.
        intent.putExtra("SHARE_IMAGE_SERVER_URL", activity.shareThumbUrl);
        activity.startActivity(intent);
    }
}
