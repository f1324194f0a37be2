/*
 * Mutable value holder for one map item's type, time, title, users, flags and media. Every setter
 * except setMedia returns this, so several values can be set in one chained expression.
 */
package com.beltazo.tourvids.map.item;

import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;

public class MapItemParams {
    /**
     * Until their setters run, type and timestamp stay 0, the two flags stay false and the
     * references stay null.
     */
    private int type;
    private long timestamp;
    private String title;
    private RecommendUser owner;
    private RecommendUser user;
    private boolean selected;
    private boolean hidden;
    private RemoteMedia media;

    /**
     * Returning this lets callers chain further setters on the same object.
     */
    public MapItemParams setType(int type) {
        this.type = type;
        return this;
    }

    public MapItemParams setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public MapItemParams setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public MapItemParams setOwner(RecommendUser owner) {
        this.owner = owner;
        return this;
    }

    public MapItemParams setUser(RecommendUser user) {
        this.user = user;
        return this;
    }

    /**
     * Unlike the other setters this returns nothing, so it must be called as its own statement
     * rather than inside a chain.
     */
    public void setMedia(RemoteMedia media) {
        this.media = media;
    }

    public MapItemParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public MapItemParams setHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    public int getType() {
        return this.type;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public RecommendUser getOwner() {
        return this.owner;
    }

    public RecommendUser getUser() {
        return this.user;
    }

    public RemoteMedia getMedia() {
        return this.media;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isHidden() {
        return this.hidden;
    }

}
