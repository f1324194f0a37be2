// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api): VideoObject, a video shared to Weibo by its URLs.
package com.sina.weibo.sdk.api;

public class VideoObject extends BaseMediaObject {
    public String defaultText;
    public String dataUrl;
    public String dataHdUrl;
    public int duration;
}
