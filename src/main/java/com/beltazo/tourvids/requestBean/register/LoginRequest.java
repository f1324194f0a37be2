/*
 * Carries login data as seven String fields: access and refresh tokens, expiry, gender, nickname,
 * head image and user id. Each has a getter and a setter returning this for chaining. Every value,
 * including expired_time and user_id, is kept as text, so any numeric or time meaning is left to
 * callers. Fields that are never set stay null.
 */
package com.beltazo.tourvids.requestBean.register;

import com.beltazo.tourvids.requestBean.Request;

public class LoginRequest extends Request {
    private String access_token;
    /**
     * Stored as text; nothing here parses it as a time or checks its format.
     */
    private String expired_time;
    private String gender;
    private String nickname;
    private String refresh_token;
    private String user_head;
    private String user_id;

    public String getAccess_token() {
        return access_token;
    }

    public String getExpired_time() {
        return expired_time;
    }

    public String getGender() {
        return gender;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getUser_head() {
        return user_head;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * Setters only assign and return this; null or empty input is stored unchanged.
     */
    public LoginRequest setAccess_token(String access_token) {
        this.access_token = access_token;
        return this;
    }

    public LoginRequest setExpired_time(String expired_time) {
        this.expired_time = expired_time;
        return this;
    }

    public LoginRequest setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public LoginRequest setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public LoginRequest setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
        return this;
    }

    public LoginRequest setUser_head(String user_head) {
        this.user_head = user_head;
        return this;
    }

    public LoginRequest setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }
}
