/*
 * Turns a user media response into RemoteMedia items and files them by mode. With status 1, each
 * entry becomes a RemoteMedia with its user attached, and entries flagged as deleted are dropped.
 * The list and the follow and fan counts then go either to the user cached under the tab key (mode
 * 5) or to the own media list and session stats (mode 3). The callback receives the status and
 * mode for any non-null response, whatever the status.
 */
package com.beltazo.tourvids.map.marker;

import com.android.volley.Response;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.callback.MapLoadCallback;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;
import com.beltazo.tourvids.map.data.MediaInfoManager;
import com.beltazo.tourvids.requestBean.map.MediaSelfRequest;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.util.Logger;

import java.util.ArrayList;
import java.util.List;

class MediaSelfResponseListener implements Response.Listener {
    final MarkerInfoManager manager;
    final int mode;
    final int tab;
    final MapLoadCallback callback;

    MediaSelfResponseListener(MarkerInfoManager markerInfoManager, int mode, int tab, MapLoadCallback mapLoadCallback) {
        this.manager = markerInfoManager;
        this.mode = mode;
        this.tab = tab;
        this.callback = mapLoadCallback;
    }

    public void onResponse(Object response) {
        if (response != null) {
            MediaSelfRequest mediaSelfRequest = (MediaSelfRequest) response;
            int status = mediaSelfRequest.getStatus();
            if (status == 1) {
                List<MediaSelfRequest.infoList> tmpList = mediaSelfRequest.getInfoList();
                // The list stays empty when the server sends no entries, so the post and video
                // counts below become zero.
                ArrayList<RemoteMedia> resList = new ArrayList();
                if (tmpList != null && tmpList.size() > 0) {
                    for (int i = 0; i < tmpList.size(); i++) {
                        MediaSelfRequest.infoList item = tmpList.get(i);
                        RemoteMedia r_m = new RemoteMedia();
                        r_m.setId(item.getId());
                        r_m.setLatitude(item.getLatitude());
                        r_m.setLongitude(item.getLongitude());
                        r_m.setUrl(item.getVideoId());
                        r_m.setThumbnailUrl(item.getVideoImage());
                        r_m.setTitle(item.getVideoTitle());
                        // An entry type of 0 marks a video; every other type is treated as
                        // non-video.
                        r_m.setVideo(item.getType() == 0);
                        r_m.setWidth(item.getVideoHeight());
                        r_m.setHeight(item.getVideoWidth());
                        r_m.setDeleted(item.getIsDelete() == 1);
                        // Only the id and head image are known here, so the name and other profile
                        // fields stay unset on this per-item user.
                        RecommendUser _user = new RecommendUser();
                        _user.setId(item.getUserId());
                        _user.setHeadImageUrl(item.getUserImage());
                        r_m.setUser(_user);
                        // Because deleted entries never reach the list, the counts taken from its
                        // size below exclude them.
                        if (item.getIsDelete() != 1) {//不等于1则添加
                            resList.add(r_m);
                        }
                    }
                }
                int concern_num = mediaSelfRequest.getConcern_num();
                int fans_num = mediaSelfRequest.getFans_num();
                MediaInfoManager mediaInfoManager = MediaInfoManager.getInstance();
                if (this.mode == 5) {
                    // When no user is cached for this tab, nothing is stored and the fetched list
                    // is discarded.
                    RecommendUser user = mediaInfoManager.getUser(this.tab);
                    if (user != null) {
                        mediaInfoManager.getUserMediaMap().put(this.tab, resList);
                        user.setPostCount(resList.size());
                        user.setFollowCount(concern_num);
                        user.setFansCount(fans_num);
                        user.setUserName(mediaSelfRequest.getNickname());
                        user.setGender(mediaSelfRequest.getGender());
                    }
                } else if (this.mode == 3) {
                    // Clearing before adding replaces the previous own media list instead of
                    // appending duplicates on a reload.
                    mediaInfoManager.getSelfMedias().clear();
                    mediaInfoManager.getSelfMedias().addAll(resList);
                    SessionManager mgr = SessionManager.getInstance();
                    mgr.getUserStats().videoNum = resList.size();
                    mgr.getUserStats().concernNum = concern_num;
                    mgr.getUserStats().fansNum = fans_num;
                } else {
                    // Any other mode still reaches the callback below with status 1.
                    Logger.error("MarkerInfoManager", " para err " + this.mode);
                }
            }
            if (this.callback != null) {
                this.callback.onMapLoaded(status, this.mode);
            }
            Logger.info("MarkerInfoManager", response.toString());
        }
    }

}
