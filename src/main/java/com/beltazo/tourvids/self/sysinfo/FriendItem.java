/*
 * Holds one follow entry: the follow id, the following user and a read flag. Each setter returns
 * the item itself, so a parser can chain the calls while it builds an entry.
 */
package com.beltazo.tourvids.self.sysinfo;

import com.beltazo.tourvids.discovery.recommend.RecommendUser;

public class FriendItem {
    private int concernId; // 关注id
    private RecommendUser user;
    private boolean read; // 条目是否已读

    public int getConcernId() {
        return this.concernId;
    }

    public FriendItem setConcernId(int concernId) {
        this.concernId = concernId;
        return this;
    }

    public FriendItem setUser(RecommendUser user) {
        this.user = user;
        return this;
    }

    public FriendItem setRead(boolean read) {
        this.read = read;
        return this;
    }

    public RecommendUser getUser() {
        return this.user;
    }

    public boolean isRead() {
        return this.read;
    }

}
