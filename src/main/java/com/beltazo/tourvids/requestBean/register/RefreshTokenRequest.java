/*
 * Holds an access_token and its expired_time, both Strings that stay null until set, with setters
 * that return this so they can be chained.
 */
package com.beltazo.tourvids.requestBean.register;

import com.beltazo.tourvids.requestBean.Request;

public class RefreshTokenRequest extends Request {
    private String access_token;
    private String expired_time;

    public String getAccess_token() {
        return access_token;
    }

    public String getExpired_time() {
        return expired_time;
    }

    public RefreshTokenRequest setAccess_token(String access_token) {
        this.access_token = access_token;
        return this;
    }

    public RefreshTokenRequest setExpired_time(String expired_time) {
        this.expired_time = expired_time;
        return this;
    }
}
