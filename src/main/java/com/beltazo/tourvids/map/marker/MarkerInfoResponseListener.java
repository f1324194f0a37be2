/*
 * Handles a successful map media response. When its status is 1, each item becomes a RemoteMedia
 * with its user, items flagged deleted are dropped, and the newest media list from
 * MediaInfoManager is refilled in place. The callback then gets the response status and this
 * listener's index, whatever that status is.
 */
package com.beltazo.tourvids.map.marker;

import com.android.volley.Response;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.callback.MapLoadCallback;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;
import com.beltazo.tourvids.map.data.MediaInfoManager;
import com.beltazo.tourvids.requestBean.map.MediaSelfRequest;
import com.beltazo.tourvids.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Marker信息加载成功监听
 */
class MarkerInfoResponseListener implements Response.Listener {
    final MarkerInfoManager manager;
    final MapLoadCallback callback;
    final int index;

    MarkerInfoResponseListener(MarkerInfoManager manager, MapLoadCallback callback, int index) {
        this.manager = manager;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void onResponse(Object object) {
        // A null response returns with no callback and no log.
        if (object != null) {
            // The cast is unchecked, so a response of another type throws here.
            MediaSelfRequest response = (MediaSelfRequest) object;
            int status = response.getStatus();
            if (status == 1) {
                List<MediaSelfRequest.infoList> list = response.getInfoList();
                ArrayList<RemoteMedia> medias = new ArrayList<>();
                if (list != null && list.size() > 0) {
                    for (int p = 0; p < list.size(); p++) {
                        MediaSelfRequest.infoList infoList = list.get(p);
                        RemoteMedia media = new RemoteMedia();
                        media.setId(infoList.getId());
                        media.setLatitude(infoList.getLatitude());

                        media.setLongitude(infoList.getLongitude());
                        media.setUrl(infoList.getVideoId());
                        media.setThumbnailUrl(infoList.getVideoImage());

                        media.setTitle(infoList.getVideoTitle());
                        // Only type 0 sets the video flag.
                        media.setVideo(infoList.getType() == 0);
                        media.setWidth(infoList.getVideoHeight());
                        media.setHeight(infoList.getVideoWidth());
                        media.setDeleted(infoList.getIsDelete() == 1);

                        RecommendUser user = new RecommendUser();
                        user.setId(infoList.getUserId());
                        user.setHeadImageUrl(infoList.getUserImage());
                        media.setUser(user);

                        // Deleted items are built but never added, so they never reach clustering.
                        if (infoList.getIsDelete() != 1) {
                            medias.add(media);
                        }
                    }
                }

                // The list is cleared and refilled rather than replaced, so anyone holding the
                // same reference, such as a ClusterTask for source 1, sees the new content. The
                // lock keeps this from running while a task iterates that list.
                synchronized (MarkerInfoManager.instanceLock) {
                    ArrayList<RemoteMedia> selfMedias = MediaInfoManager.getInstance().getNewestMedias();
                    selfMedias.clear();
                    selfMedias.addAll(medias);
                }
            }

            if (callback != null) {
                callback.onMapLoaded(status, index);
            }
            Logger.debug("MarkerInfoManager", object.toString());
        }
    }
}
