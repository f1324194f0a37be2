/*
 * Mutable holder for a state (1 by default), a media list and a count, with public fields and
 * chainable setters.
 */
package com.beltazo.tourvids.map.data;

import com.beltazo.tourvids.beans.RemoteMedia;

import java.util.ArrayList;

public class MediaFilter {
    public int state = 1;
    public ArrayList<RemoteMedia> medias = new ArrayList<>(0);
    /**
     * Set on its own through setCount and starts at 0, whatever medias holds.
     */
    public int count;

    public int getState() {
        return state;
    }

    public MediaFilter setState(int state) {
        this.state = state;
        return this;
    }

    public MediaFilter setCount(int count) {
        this.count = count;
        return this;
    }

    public ArrayList<RemoteMedia> getMedias() {
        return medias;
    }

    public int getCount() {
        return count;
    }
}
