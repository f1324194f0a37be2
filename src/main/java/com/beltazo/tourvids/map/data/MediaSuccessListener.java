/*
 * Turns a MediaRequest response into an array of RemoteMedia and hands it, with the response
 * status, to a MediaCallback. Each data entry maps to one RemoteMedia. It holds URLs, counts,
 * flags, size, the uploader as a RecommendUser, and its tags.
 */
package com.beltazo.tourvids.map.data;

import com.android.volley.Response;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.callback.MediaCallback;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;
import com.beltazo.tourvids.requestBean.map.MediaRequest;
import com.beltazo.tourvids.util.Logger;

import java.util.List;

class MediaSuccessListener implements Response.Listener {

    final MediaInfoManager manager;
    final MediaCallback listener;

    MediaSuccessListener(MediaInfoManager manager, MediaCallback listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onResponse(Object response) {
        // Remains null when status is not 1, or when the data list is null or empty, so callers
        // must handle a null array even on status 1.
        RemoteMedia[] mediaInfoList = null;
        if (response != null) {
            MediaRequest mediaRequest = (MediaRequest) response;
            int status = mediaRequest.getStatus();
            if (status == 1) {
                List<MediaRequest.data> data = mediaRequest.getData();
                if (data != null && data.size() > 0) {
                    // Sized to the data list and filled by index, so position i in the array
                    // matches entry i of the response.
                    mediaInfoList = new RemoteMedia[data.size()];

                    for (int i = 0; i < data.size(); i++) {
                        RemoteMedia media = new RemoteMedia();

                        MediaRequest.data video = data.get(i);
                        media.setThumbnailUrl(video.getVideoThumb());
                        media.setUrl(video.getCover());
                        media.setTitle(video.getVideoTitle());
                        // Type 0 marks a video, and any other type value is stored as not a video.
                        // The liked and deleted flags are likewise true only for the value 1.
                        media.setVideo(video.getType() == 0);
                        media.setTimestamp(video.getTime());
                        media.setMediaUrl(video.getVideoUrl());
                        media.setCommentCount(video.getSumComment());
                        media.setPlayCount(video.getSumPlay());
                        media.setLikeCount(video.getSumLike());
                        media.setLiked(video.getIsLike() == 1);
                        media.setDeleted(video.getIsDelete() == 1);
                        media.setShareCount(video.getSumShare());
                        media.setPlayCount(video.getSumPlay());
                        media.setMd5(video.getMd5());
                        media.setWidth(video.getVideoHeight());
                        media.setHeight(video.getVideoWidth());

                        RecommendUser user = new RecommendUser();
                        user.setUserName(video.getUserName());
                        user.setId(video.getUserId());
                        user.setHeadImageUrl(video.getUserImage());

                        media.setUser(user);

                        List<MediaRequest.data.tagList> tagList = video.getTagList();
                        // A null tag list leaves the media with no tags rather than failing.
                        if (tagList != null) {
                            for (int q = 0; q < tagList.size(); q++) {
                                media.addTag(new RemoteMedia.Tag(tagList.get(q).getTagId(), tagList.get(q).getTagName()));
                            }
                        }

                        mediaInfoList[i] = media;
                    }
                }
            }
            // Like the logging below, this runs only for a non-null response. A null response
            // produces neither callback nor log.
            if (listener != null) {
                listener.onResult(status, mediaInfoList);
            }
            Logger.debug("MediaInfoManager", response.toString());
        }
    }
}
