/*
 * Adds a title string to the video list inherited from MarkDetailRequest.
 */
package com.beltazo.tourvids.requestBean.map;

public class RecommendMediaDetailRequest extends MarkDetailRequest {

    private String title;

    public String getTitle() {
        return title;
    }
}
