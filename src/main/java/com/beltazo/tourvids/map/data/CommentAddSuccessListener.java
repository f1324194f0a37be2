/*
 * Turns the parsed response to a posted comment into a MapItemParams for the CommentPostListener
 * given to postComment. The status is always forwarded. An item is built only for status 1: it is
 * filled from the comment data and its userTo block and marked selected, while any other status
 * passes null. A null response produces no callback, but the response is logged either way.
 */
package com.beltazo.tourvids.map.data;

import com.android.volley.Response;
import com.beltazo.tourvids.callback.CommentPostListener;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;
import com.beltazo.tourvids.map.item.MapItemParams;
import com.beltazo.tourvids.requestBean.comment.CommentAddRequest;
import com.beltazo.tourvids.util.Logger;

class CommentAddSuccessListener implements Response.Listener
{
    final MediaInfoManager manager;

    final CommentPostListener listener;

    CommentAddSuccessListener(MediaInfoManager manager, CommentPostListener listener){
        this.manager=manager;
        this.listener=listener;

    }
    @Override
    public void onResponse(Object response)
    {
        if (response != null)
        {
            // The cast relies on postComment registering this listener on a GsonRequest typed for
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
                    // The comment id is stored through setType and the posting time as the
                    // timestamp, so readers of the item must look for the id in the type field.
                    mapItemParams.setType(comment.getComment_id());
                    mapItemParams.setTimestamp(comment.getComment_time());
                }
                // userTo is read only when comment data exists, so a status 1 reply without data
                // still yields an item with no text, times or user.
                CommentAddRequest.data.userTo user =
                   comment != null ? comment.getUserTo() : null;
                if (user != null)
                {
                    RecommendUser recommendUser = new RecommendUser();
                    recommendUser.setId(user.getUser_id());
                    recommendUser.setHeadImageUrl(user.getUser_head());
                    recommendUser.setUserName(user.getNickname());
                    mapItemParams.setUser(recommendUser);
                }
                // A freshly posted comment is marked selected, whereas ReplyCommentSuccessListener
                // marks its item unselected.
                mapItemParams.setSelected(true);
            }
            if (listener != null)
            {
                listener.onResult(status, mapItemParams);
            }
        }
        Logger.debug("MediaInfoManager", String.valueOf(response));
    }

}
