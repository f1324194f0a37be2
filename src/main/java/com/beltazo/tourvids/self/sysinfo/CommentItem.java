package com.beltazo.tourvids.self.sysinfo;

import com.beltazo.tourvids.map.item.MapItemParams;

public class CommentItem extends MapItemParams {
    // comment_id, time, text and read flag are kept in type, timestamp, title and hidden (SysInfoManager.parseComments)
    public int getId() { return getType(); }
    public int getCommentId() { return getType(); }
    public long getTime() { return getTimestamp(); }
    public String getContent() { return getTitle(); }
    public boolean isRead() { return isHidden(); }
    public void setRead(boolean read) { setHidden(read); }

}
