/*
 * Plain value object for one recommended entry: an id, a page URL and an image URL. Each setter
 * returns this, so calls can be chained.
 */
package com.beltazo.tourvids.discovery.recommend;

public class RecommendItem{
    private int id;
    private String htmlUrl;
    private String imageUrl;

    public RecommendItem setId(int id) {
        this.id = id;
        return this;
    }

    public RecommendItem setHtmlUrl(String url) {
        this.htmlUrl = url;
        return this;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public int getId() {
        return id;
    }

    public RecommendItem setImageUrl(String url) {
        this.imageUrl = url;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
