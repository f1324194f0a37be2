/*
 * Carries a single video_id, kept as a String and null until set, with a setter that returns this
 * for chaining.
 */
package com.beltazo.tourvids.requestBean.server;

import com.beltazo.tourvids.requestBean.Request;

public class NotifyServerRequest extends Request {

    private String video_id;

    public String getVideo_id() {
        return video_id;
    }

    public NotifyServerRequest setVideo_id(String video_id) {
        this.video_id = video_id;
        return this;
    }
}
