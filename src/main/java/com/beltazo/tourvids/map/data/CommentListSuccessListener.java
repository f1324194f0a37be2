/*
 * Converts a comment-list response into MapItemParams entries and passes them, with the response
 * status, to a CommentListCallback. It is a Volley success listener, and the cast assumes the
 * response object is a CommentListRequest. Each comment item becomes one entry, carrying its user,
 * an optional owner, text, id, time and selected flag.
 */
package com.beltazo.tourvids.map.data;

import com.android.volley.Response;
import com.beltazo.tourvids.callback.CommentListCallback;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;
import com.beltazo.tourvids.map.item.MapItemParams;
import com.beltazo.tourvids.requestBean.comment.CommentListRequest;
import com.beltazo.tourvids.util.Logger;

import java.util.ArrayList;
import java.util.List;

class CommentListSuccessListener implements Response.Listener {

    final MediaInfoManager manager;
    final CommentListCallback listener;

    CommentListSuccessListener(MediaInfoManager manager, CommentListCallback listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onResponse(Object response) {
        if (response != null) {
            CommentListRequest commentListRequest = (CommentListRequest) response;
            int status = commentListRequest.getStatus();
            // Stays null unless status is 1, so the callback gets null for any other status. When
            // status is 1 but there are no comments, it gets an empty list.
            ArrayList<MapItemParams> list = null;
            if (status == 1) {
                list = new ArrayList<>();
                List<CommentListRequest.commentList> commentList = commentListRequest.getCommentList();
                if (commentList != null && commentList.size() > 0) {
                    for (int i = 0; i < commentList.size(); i++) {
                        CommentListRequest.commentList commentItem = commentList.get(i);

                        MapItemParams params = new MapItemParams();
                        RecommendUser user = new RecommendUser();

                        // For status 0 the shown user comes from getUserTo and no owner is set.
                        // For any other status the shown user comes from getReplyUser, and the
                        // getUserTo data is stored as the owner.
                        if (commentItem.getStatus() == 0) {
                            user.setId(commentItem.getUserTo().getUser_id());
                            user.setHeadImageUrl(commentItem.getUserTo().getUser_head());
                            user.setUserName(commentItem.getUserTo().getNickname());
                        } else {
                            user.setId(commentItem.getReplyUser().getUser_id());
                            user.setHeadImageUrl(commentItem.getReplyUser().getUser_head());
                            user.setUserName(commentItem.getReplyUser().getNickname());

                            RecommendUser targetUser = new RecommendUser();
                            targetUser.setId(commentItem.getUserTo().getUser_id());
                            targetUser.setHeadImageUrl(commentItem.getUserTo().getUser_head());
                            targetUser.setUserName(commentItem.getUserTo().getNickname());

                            params.setOwner(targetUser);
                        }
                        params.setUser(user);
                        params.setTitle(commentItem.getComment());
                        // The comment id is stored in the type field, so readers of MapItemParams
                        // must take it from there.
                        params.setType(commentItem.getComment_id());
                        params.setTimestamp(commentItem.getComment_time());
                        // True exactly when the branch above set no owner.
                        params.setSelected(commentItem.getStatus() == 0);
                        list.add(params);
                    }
                }
            }
            // Runs for every non-null response, whatever its status; a null response produces no
            // callback.
            if (listener != null) {
                listener.onResult(status, list);
            }
        }
        // Logs even a null response, which String.valueOf renders as "null".
        Logger.debug("MediaInfoManager", String.valueOf(response));
    }
}
