/*
 * Turns the parsed response to replyComment into a MapItemParams for the CommentPostListener.
 * Status 1 builds an item from the comment text, id and time, with the replyUser block as its user
 * and the userTo block as its owner, and marks it unselected. Any other status sends null along
 * with the status. A null response produces no callback but is still logged.
 */
package com.beltazo.tourvids.map.data;

import com.android.volley.Response;
import com.beltazo.tourvids.callback.CommentPostListener;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;
import com.beltazo.tourvids.map.item.MapItemParams;
import com.beltazo.tourvids.requestBean.comment.CommentAddRequest;
import com.beltazo.tourvids.util.Logger;

class ReplyCommentSuccessListener  implements Response.Listener
{
    final MediaInfoManager manager;

    final CommentPostListener listener;

    ReplyCommentSuccessListener(MediaInfoManager manager, CommentPostListener listener){
        this.manager=manager;
        this.listener=listener;

    }
    @Override
    public void onResponse(Object response)
    {
        if (response != null)
        {
            // The cast relies on replyComment registering this listener on a GsonRequest typed for
            // CommentAddRequest.
            int status = ((CommentAddRequest)response).getStatus();
            MapItemParams mapItemParams = null;
            if (status == 1)
            {
                mapItemParams = new MapItemParams();
                CommentAddRequest.data comment = ((CommentAddRequest)response).getData();
                if (comment != null)
                {
                    mapItemParams.setTitle(comment.getComment());
                    // As with new comments, the comment id travels in the type field, so code that
                    // takes the item apart must read it from there.
                    mapItemParams.setType(comment.getComment_id());
                    mapItemParams.setTimestamp(comment.getComment_time());
                }
                // Each nested block is read only when comment data is present, so a status 1 reply
                // without data still yields an item, just with no text, time or users set.
                CommentAddRequest.data.replyUser replyUser =
                   comment != null ? comment.getReplyUser() : null;
                if (replyUser != null)
                {
                    RecommendUser user = new RecommendUser();
                    user.setId(replyUser.getUser_id());
                    user.setHeadImageUrl(replyUser.getUser_head());
                    user.setUserName(replyUser.getNickname());
                    mapItemParams.setUser(user);
                }
                CommentAddRequest.data.userTo userTo =
                   comment != null ? comment.getUserTo() : null;
                if (userTo != null)
                {
                    RecommendUser recommendUser = new RecommendUser();
                    recommendUser.setId(userTo.getUser_id());
                    recommendUser.setHeadImageUrl(userTo.getUser_head());
                    recommendUser.setUserName(userTo.getNickname());
                    // The addressed user becomes the owner here, whereas CommentAddSuccessListener
                    // puts userTo into user, so code that reads these items must know which path
                    // built them.
                    mapItemParams.setOwner(recommendUser);
                }
                // Unselected, while a freshly posted comment is marked selected, so the two kinds
                // of item can be told apart.
                mapItemParams.setSelected(false);
            }
            if (listener != null)
            {
                listener.onResult(status, mapItemParams);
            }
        }
        Logger.debug("MediaInfoManager", String.valueOf(response));
    }

}
