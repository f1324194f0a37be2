// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api): WeiboMultiMessage, the text, picture and media of a Weibo post.
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;

    /**
     * This stub flattens the objects into plain extras; the SDK puts the objects themselves into
     * the bundle as Parcelables.
     */
    public Bundle toBundle(Bundle bundle) {
        if (textObject != null) {
            bundle.putString("_weibo_message_text", textObject.text);
        }
        if (imageObject != null) {
            bundle.putByteArray("_weibo_message_image", imageObject.imageData);
        }
        if (mediaObject != null) {
            Bundle media = new Bundle();
            media.putString("actionUrl", mediaObject.actionUrl);
            media.putString("identify", mediaObject.identify);
            media.putString("title", mediaObject.title);
            media.putString("description", mediaObject.description);
            media.putByteArray("thumbData", mediaObject.thumbData);
            if (mediaObject instanceof VideoObject) {
                VideoObject video = (VideoObject) mediaObject;
                media.putString("defaultText", video.defaultText);
                media.putString("dataUrl", video.dataUrl);
                media.putString("dataHdUrl", video.dataHdUrl);
                media.putInt("duration", video.duration);
            }
            bundle.putBundle("_weibo_message_media", media);
        }
        return bundle;
    }
}
