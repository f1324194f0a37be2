/*
 * Builds a list of RemoteMedia from a RecommendMediaDetailRequest response and passes it to a
 * MediaListCallback, along with the response title and status. Each video entry supplies id,
 * thumbnail, title, location, type and size, plus the uploader's id and avatar.
 */
package com.beltazo.tourvids.map.data;

import com.android.volley.Response;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.callback.MediaListCallback;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;
import com.beltazo.tourvids.requestBean.map.MarkDetailRequest;
import com.beltazo.tourvids.requestBean.map.RecommendMediaDetailRequest;
import com.beltazo.tourvids.util.Logger;

import java.util.ArrayList;
import java.util.List;

class RecommendMediaSuccessListener implements Response.Listener {

    final MediaInfoManager manager;
    final MediaListCallback listener;

    RecommendMediaSuccessListener(MediaInfoManager manager, MediaListCallback listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onResponse(Object response) {
        if (response != null) {
            int status = ((RecommendMediaDetailRequest) response).getStatus();
            // Only status 1 yields data; any other status is sent with a null title and a null
            // list.
            if (status == 1) {
                List<MarkDetailRequest.videoList> videoList = ((RecommendMediaDetailRequest) response).getVideoList();
                // Created before the emptiness check so that status 1 with no videos still
                // delivers an empty, non-null list.
                ArrayList<RemoteMedia> remoteMedias = new ArrayList<>();
                if (videoList != null && videoList.size() > 0) {
                    for (int i = 0; i < videoList.size(); i++) {
                        MarkDetailRequest.videoList video = videoList.get(i);
                        RemoteMedia media = new RemoteMedia();
                        media.setThumbnailUrl(video.getVideoThumb());
                        media.setLatitude(video.getLatitude());
                        media.setLongitude(video.getLongitude());
                        media.setId(video.getVideoId());
                        media.setTitle(video.getVideoTitle());
                        media.setVideo(video.getType() == 0);
                        media.setWidth(video.getVideoHeight());
                        media.setHeight(video.getVideoWidth());

                        RecommendUser user = new RecommendUser();
                        user.setId(video.getUserId());
                        // Only the id and head image are copied, so the user name stays unset.
                        user.setHeadImageUrl(video.getUserImage());

                        media.setUser(user);

                        remoteMedias.add(media);
                    }
                }
                if (listener != null) {
                    // The response is cast again each time it is read, and it must be a
                    // RecommendMediaDetailRequest or a ClassCastException is thrown.
                    listener.onResult(status, ((RecommendMediaDetailRequest) response).getTitle(), remoteMedias);
                }
            } else {
                if (listener != null) {
                    listener.onResult(status, null, null);
                }
            }
        }

        // Logged for every response, null included, after any callback has run.
        Logger.debug("MediaInfoManager", String.valueOf(response));
    }
}
