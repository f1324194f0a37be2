/*
 * Holds two lists: concernList entries, whose class has no members, and data entries describing
 * one user each. A data entry holds a concern_id, a followed flag and followed_time, an is_read
 * flag, gender, nickname, head image and an int user_id. Both nested types are inner classes, so
 * creating an entry needs an enclosing SysFriendRequest, as in request.new data(). Setters store
 * the given list reference without copying it and return this. Lists that were never set read as
 * null.
 */
package com.beltazo.tourvids.requestBean.sys;

import com.beltazo.tourvids.requestBean.Request;

import java.util.List;

public class SysFriendRequest extends Request {

    private List<concernList> concernList;
    private List<data> data;

    public List<com.beltazo.tourvids.requestBean.sys.SysFriendRequest.concernList> getConcernList() {
        return concernList;
    }

    public List<com.beltazo.tourvids.requestBean.sys.SysFriendRequest.data> getData() {
        return data;
    }

    public SysFriendRequest setConcernList(List<com.beltazo.tourvids.requestBean.sys.SysFriendRequest.concernList> list) {
        this.concernList = list;
        return this;
    }

    public SysFriendRequest setData(List<com.beltazo.tourvids.requestBean.sys.SysFriendRequest.data> list) {
        this.data = list;
        return this;
    }

    /**
     * Every setter in this entry returns the entry itself, so values can be filled in one chain.
     */
    public class data {
        private int concern_id;
        private boolean followed;
        /**
         * A long rather than an int, so values beyond 2147483647 fit; it reads as 0 when never
         * set.
         */
        private long followed_time;
        private String gender;
        /**
         * An int rather than a boolean, unlike followed. It defaults to 0, and which value counts
         * as read is not decided in this class.
         */
        private int is_read;
        private String nickname;
        private String user_head;
        private int user_id;

        public int getConcern_id() {
            return concern_id;
        }

        public long getFollowed_time() {
            return followed_time;
        }

        public String getGender() {
            return gender;
        }

        public int getIs_read() {
            return is_read;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUser_head() {
            return user_head;
        }

        public int getUser_id() {
            return user_id;
        }

        /**
         * Uses the is prefix because the field is a boolean; it returns false when never set.
         */
        public boolean isFollowed() {
            return followed;
        }

        public com.beltazo.tourvids.requestBean.sys.SysFriendRequest.data setConcern_id(int concern_id) {
            this.concern_id = concern_id;
            return this;
        }

        public com.beltazo.tourvids.requestBean.sys.SysFriendRequest.data setFollowed(boolean followed) {
            this.followed = followed;
            return this;
        }

        public com.beltazo.tourvids.requestBean.sys.SysFriendRequest.data setFollowed_time(long followed_time) {
            this.followed_time = followed_time;
            return this;
        }

        public com.beltazo.tourvids.requestBean.sys.SysFriendRequest.data setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public com.beltazo.tourvids.requestBean.sys.SysFriendRequest.data setIs_read(int is_read) {
            this.is_read = is_read;
            return this;
        }

        public com.beltazo.tourvids.requestBean.sys.SysFriendRequest.data setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public com.beltazo.tourvids.requestBean.sys.SysFriendRequest.data setUser_head(String user_head) {
            this.user_head = user_head;
            return this;
        }

        public com.beltazo.tourvids.requestBean.sys.SysFriendRequest.data setUser_id(int user_id) {
            this.user_id = user_id;
            return this;
        }

    }

    /**
     * Has no members, so concernList entries carry no data of their own.
     */
    public class concernList {

    }
}
