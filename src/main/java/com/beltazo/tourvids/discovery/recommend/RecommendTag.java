/*
 * A serializable tag with an integer id and a name; the setters return the same object so calls
 * can be chained, and the no-argument constructor leaves the id at 0 and the name null.
 */
package com.beltazo.tourvids.discovery.recommend;

import java.io.Serializable;

public class RecommendTag implements Serializable {
    private int id;
    private String name;

    public RecommendTag() {
    }

    public RecommendTag(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public RecommendTag setId(int id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public RecommendTag setName(String name) {
        this.name = name;
        return this;
    }
}
