// Stand-in for the Tencent cloud upload SDK (com.tencent.upload): VideoAttr, the video's title and description.
package com.tencent.upload.task;

public class VideoAttr {
    public boolean isCheck;
    public String title;
    public String desc;
}
