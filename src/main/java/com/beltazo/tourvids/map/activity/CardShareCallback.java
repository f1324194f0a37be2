/*
 * Reacts to the share dialog on the media card screen. Cancelling drops the activity's dialog
 * reference. Choosing a target loads the image for the card now shown and hands it, with the
 * chosen index, to CardImageListener.
 */
package com.beltazo.tourvids.map.activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.network.RequestManager;
import com.beltazo.tourvids.share.callback.ShareCallback;

class CardShareCallback implements ShareCallback {
    final MediaScanCardActivity activity;

    CardShareCallback(MediaScanCardActivity activity) {
        this.activity = activity;
    }

    public void onCancel() {
        this.activity.shareDialog2 = null;
    }

    public void onShareSelected(int index) {
        // Videos share their media URL; every other item shares its thumbnail URL.
        String url = !this.activity.mediaList.get(this.activity.currentPosition).isVideo() ? this.activity.mediaList.get(this.activity.currentPosition).getThumbnailUrl() : this.activity.mediaList.get(this.activity.currentPosition).getMediaUrl();
        ImageLoader.getInstance().loadImage(url, RequestManager.getDisplayOptions(), new CardImageListener(this, index));
    }
}
