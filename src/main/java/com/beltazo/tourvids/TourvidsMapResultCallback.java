/*
 * Runs after an upload's media lookup: on success it fills the returned remote media with the
 * local id, coordinates and size, and marks it as newly uploaded. It puts the media at the front
 * of the shared user and map lists and can open the media card with the upload's thumbnail. It
 * then raises the session's video count and posts a map refresh through the activity handler.
 */
package com.beltazo.tourvids;

import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.callback.MediaCallback;
import com.beltazo.tourvids.map.data.MediaInfoManager;

class TourvidsMapResultCallback implements MediaCallback {
    final TourvidsMainActivity.UploadItem uploadItem;
    final int mediaId;
    final boolean showCard;

    TourvidsMapResultCallback(TourvidsMainActivity.UploadItem uploadItem, int mediaId, boolean showCard) {
        this.uploadItem = uploadItem;
        this.mediaId = mediaId;
        this.showCard = showCard;
    }

    public void onResult(int i, RemoteMedia[] remoteMedias) {
        // Nothing happens unless the result code is 1 and an array came back; only the first
        // element is used.
        if (i == 1 && remoteMedias != null) {
            remoteMedias[0].setId(this.mediaId);
            remoteMedias[0].setLatitude(this.uploadItem.media.getLatitude());
            remoteMedias[0].setLongitude(this.uploadItem.media.getLongitude());
            remoteMedias[0].setWidth(this.uploadItem.media.getWidth());
            remoteMedias[0].setHeight(this.uploadItem.media.getHeight());
            remoteMedias[0].setNewlyUploaded(true);
            // A first video is always listed; otherwise it is added only if the user list already
            // has entries. For example, videoNum 3 with an empty list adds nothing, yet the count
            // still becomes 4.
            if (this.uploadItem.tourvidsMainActivity.session.getUserStats().videoNum == 0) {
                MediaInfoManager.getInstance().getUserMedias().add(0, remoteMedias[0]);
            } else if (MediaInfoManager.getInstance().getUserMedias().size() > 0) {
                MediaInfoManager.getInstance().getUserMedias().add(0, remoteMedias[0]);
            }
            // A latitude or longitude equal to -100000.0 keeps the media off the map list.
            if (!(this.uploadItem.media.getLatitude() == -100000.0d || this.uploadItem.media.getLongitude() == -100000.0d)) {
                MediaInfoManager.getInstance().getMapMedias().add(0, remoteMedias[0]);
            }
            if (this.showCard) {
                this.uploadItem.tourvidsMainActivity.openMediaScanCard(remoteMedias[0], this.uploadItem.thumbnail);
            }
            this.uploadItem.tourvidsMainActivity.session.getUserStats().videoNum++;
            this.uploadItem.tourvidsMainActivity.handler.post(new TourvidsMapRefreshRunnable(this));
        }
    }
}
