/*
 * Holds a list of user entries, each with an id, head image, nickname, a long concern time, a
 * following flag and a gender, read through getters only. There are no setters or constructors, so
 * every field keeps its Java default unless written reflectively.
 */
package com.beltazo.tourvids.requestBean.fans;

import com.beltazo.tourvids.requestBean.Request;

import java.util.List;

public class FansRequest extends Request {

    private List<data> data;

    public List<data> getData() {
        return data;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing FansRequest.
     */
    public class data {
        private int id;
        private String user_head;
        private String nickname;
        private long concern_time;
        private boolean following;
        private String gender;

        public int getId() {
            return id;
        }

        public String getUser_head() {
            return user_head;
        }

        public String getNickname() {
            return nickname;
        }

        public long getConcern_time() {
            return concern_time;
        }

        public boolean isFollowing() {
            return following;
        }

        public String getGender() {
            return gender;
        }
    }
}
