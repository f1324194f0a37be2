/*
 * Holds paging state and accumulated lists for a discovery screen: page number, page size,
 * recommended users and media. Setters return this so calls can be chained. The getters return the
 * live lists, so callers change them directly.
 */
package com.beltazo.tourvids.discovery.model;

import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;

import java.util.ArrayList;

public class DiscoveryState {
    private ArrayList<RecommendUser> recommendUsers = new ArrayList<>();
    private ArrayList<RemoteMedia> mediaList = new ArrayList<>();
    private int page = 1;
    /**
     * Computed once at construction from the initial page, 1 + 1 = 2. Later setPage calls leave it
     * unchanged.
     */
    private int pageSize = (this.page + 1);

    public int getPage() {
        return this.page;
    }

    public DiscoveryState setPage(int page) {
        this.page = page;
        return this;
    }

    /**
     * Appends in order with no duplicate check. A null argument makes addAll throw.
     */
    public void addMedia(ArrayList<RemoteMedia> arrayList) {
        this.mediaList.addAll(arrayList);
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public DiscoveryState setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public ArrayList<RemoteMedia> getMediaList() {
        return this.mediaList;
    }

    public ArrayList<RecommendUser> getRecommendUsers() {
        return this.recommendUsers;
    }
}
