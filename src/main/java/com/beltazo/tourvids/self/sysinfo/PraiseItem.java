/*
 * Holds one like entry: the like id, like time, read flag, the liking user and the liked media.
 * Most setters return the item for chaining, but setMedia returns nothing and so must be called as
 * a separate statement.
 */
package com.beltazo.tourvids.self.sysinfo;

import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;

public class PraiseItem {
    private int likeId;
    private long likeTime;
    private boolean read;
    private RecommendUser user;
    private RemoteMedia media;

    public int getLikeId() {
        return this.likeId;
    }

    public PraiseItem setLikeId(int likeId) {
        this.likeId = likeId;
        return this;
    }

    public PraiseItem setLikeTime(long likeTime) {
        this.likeTime = likeTime;
        return this;
    }

    public PraiseItem setUser(RecommendUser user) {
        this.user = user;
        return this;
    }

    public PraiseItem setRead(boolean read) {
        this.read = read;
        return this;
    }

    /**
     * Returns void, so it cannot take part in the setter chain the other setters allow.
     */
    public void setMedia(RemoteMedia media) {
        this.media = media;
    }

    public boolean isRead() {
        return this.read;
    }

    public long getLikeTime() {
        return this.likeTime;
    }

    public RecommendUser getUser() {
        return this.user;
    }

    public RemoteMedia getMedia() {
        return this.media;
    }
}
