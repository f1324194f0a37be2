/*
 * Holds one user's profile data as a chain-settable bean built on Request: identity fields,
 * follower and video totals, unread counters, integer-coded setting flags, a list of followed ids,
 * and two nested lists of account bindings and activities. Every setter stores its argument and
 * returns the same object, so calls can be chained in any order, as in new
 * UserInfoRequest().setId(5).setNickname(n). Nothing is validated or computed here. Getters hand
 * back exactly what was last set, and unset int fields read 0 while unset references read null.
 */
package com.beltazo.tourvids.requestBean.userInfo;

import com.beltazo.tourvids.requestBean.Request;

import java.util.ArrayList;

public class UserInfoRequest extends Request {

    private int id;
    private String user_head;
    private String nickname;
    private String gender;
    /**
     * The four count_not_read_* fields are plain counters stored as given; nothing in this class
     * increments, clears or bounds them.
     */
    private int count_not_read_concern;
    private int count_not_read_like;
    private int count_not_read_comment;
    private int count_not_read_sysmsg;
    /**
     * concern_num is kept separately from the length of concern_id_list, and setting one does not
     * update the other.
     */
    private int concern_num;
    private int fans_num;
    private int video_num;
    private int[] concern_id_list;
    /**
     * The is_* settings are ints rather than booleans, and any int is accepted; this class makes
     * no mapping of values to on or off.
     */
    private int is_wifi_auto_play;
    private int is_push_msg_concern;
    private int is_push_msg_like;
    private int is_push_msg_comment;
    private int is_push_msg_system;
    /**
     * The element types are the non-static inner classes below, so each element must be created
     * from an existing UserInfoRequest, as request.new bind_list().
     */
    private ArrayList<bind_list> bind_list;
    private ArrayList<activity_list> activity_list;
    private String[] mtd_white_list;

    public int getId() {
        return id;
    }

    public UserInfoRequest setId(int id) {
        this.id = id;
        return this;
    }

    public String getNickname() {
        return nickname;
    }

    public UserInfoRequest setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public String getGender() {
        return gender;
    }

    public UserInfoRequest setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public String getUser_head() {
        return user_head;
    }

    public UserInfoRequest setUser_head(String user_head) {
        this.user_head = user_head;
        return this;
    }

    public ArrayList<bind_list> getBind_list() {
        return bind_list;
    }

    /**
     * Stores the caller's list itself, not a copy, and getBind_list returns that same list, so
     * changes made through either reference are seen by both.
     */
    public UserInfoRequest setBind_list(ArrayList<bind_list> bind_list) {
        this.bind_list = bind_list;
        return this;
    }

    public int getConcern_num() {
        return concern_num;
    }

    public UserInfoRequest setConcern_num(int concern_num) {
        this.concern_num = concern_num;
        return this;
    }

    public int getFans_num() {
        return fans_num;
    }

    public UserInfoRequest setFans_num(int fans_num) {
        this.fans_num = fans_num;
        return this;
    }

    public int getVideo_num() {
        return video_num;
    }

    public UserInfoRequest setVideo_num(int video_num) {
        this.video_num = video_num;
        return this;
    }

    public int getCount_not_read_concern() {
        return count_not_read_concern;
    }

    public UserInfoRequest setCount_not_read_concern(int count_not_read_concern) {
        this.count_not_read_concern = count_not_read_concern;
        return this;
    }

    public int getCount_not_read_like() {
        return count_not_read_like;
    }

    public UserInfoRequest setCount_not_read_like(int count_not_read_like) {
        this.count_not_read_like = count_not_read_like;
        return this;
    }

    public int getCount_not_read_comment() {
        return count_not_read_comment;
    }

    public UserInfoRequest setCount_not_read_comment(int count_not_read_comment) {
        this.count_not_read_comment = count_not_read_comment;
        return this;
    }

    public int getCount_not_read_sysmsg() {
        return count_not_read_sysmsg;
    }

    public UserInfoRequest setCount_not_read_sysmsg(int count_not_read_sysmsg) {
        this.count_not_read_sysmsg = count_not_read_sysmsg;
        return this;
    }

    public int[] getConcern_id_list() {
        return concern_id_list;
    }

    /**
     * The given array is also kept by reference, so writing into it after this call changes what
     * getConcern_id_list returns.
     */
    public UserInfoRequest setConcern_id_list(int[] concern_id_list) {
        this.concern_id_list = concern_id_list;
        return this;
    }

    public int getIs_wifi_auto_play() {
        return is_wifi_auto_play;
    }

    public UserInfoRequest setIs_wifi_auto_play(int is_wifi_auto_play) {
        this.is_wifi_auto_play = is_wifi_auto_play;
        return this;
    }

    public int getIs_push_msg_concern() {
        return is_push_msg_concern;
    }

    public UserInfoRequest setIs_push_msg_concern(int is_push_msg_concern) {
        this.is_push_msg_concern = is_push_msg_concern;
        return this;
    }

    public int getIs_push_msg_like() {
        return is_push_msg_like;
    }

    public UserInfoRequest setIs_push_msg_like(int is_push_msg_like) {
        this.is_push_msg_like = is_push_msg_like;
        return this;
    }

    public int getIs_push_msg_comment() {
        return is_push_msg_comment;
    }

    public UserInfoRequest setIs_push_msg_comment(int is_push_msg_comment) {
        this.is_push_msg_comment = is_push_msg_comment;
        return this;
    }

    public int getIs_push_msg_system() {
        return is_push_msg_system;
    }

    public UserInfoRequest setIs_push_msg_system(int is_push_msg_system) {
        this.is_push_msg_system = is_push_msg_system;
        return this;
    }

    public String[] getMtd_white_list() {
        return mtd_white_list;
    }

    /**
     * The same reference rule applies to mtd_white_list, and a null argument is stored as is.
     */
    public UserInfoRequest setMtd_white_list(String[] mtd_white_list) {
        this.mtd_white_list = mtd_white_list;
        return this;
    }

    public ArrayList<activity_list> getActivity_list() {
        return activity_list;
    }

    public UserInfoRequest setActivity_list(ArrayList<activity_list> activity_list) {
        this.activity_list = activity_list;
        return this;
    }

    /**
     * An account binding row with an int type and three strings. Because it is an inner class,
     * each instance holds a reference to its enclosing UserInfoRequest. Its setters return the row
     * for chaining.
     */
    public class bind_list {
        /**
         * account : string
         * nickname : string
         * user_head : string
         */

        private int type;
        private String account;
        private String nickname;
        private String user_head;

        public int getType() {
            return type;
        }

        public bind_list setType(int type) {
            this.type = type;
            return this;
        }

        public String getAccount() {
            return account;
        }

        public bind_list setAccount(String account) {
            this.account = account;
            return this;
        }

        public String getNickname() {
            return nickname;
        }

        public bind_list setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public String getUser_head() {
            return user_head;
        }

        public bind_list setUser_head(String user_head) {
            this.user_head = user_head;
            return this;
        }
    }

    /**
     * An activity entry whose five fields, the dates included, are plain strings; this class does
     * no date parsing and no check that date_start precedes date_end.
     */
    public class activity_list {
        /**
         * id : string
         * url : string
         * icon : string
         * date_start : string
         * date_end : string
         */

        private String id;
        private String url;
        private String icon;
        private String date_start;
        private String date_end;

        public String getId() {
            return id;
        }

        /**
         * This id is a String, while the outer request's id is an int, and the two are unrelated
         * fields.
         */
        public activity_list setId(String id) {
            this.id = id;
            return this;
        }

        public String getUrl() {
            return url;
        }

        public activity_list setUrl(String url) {
            this.url = url;
            return this;
        }

        public String getIcon() {
            return icon;
        }

        public activity_list setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public String getDate_start() {
            return date_start;
        }

        public activity_list setDate_start(String date_start) {
            this.date_start = date_start;
            return this;
        }

        public String getDate_end() {
            return date_end;
        }

        public activity_list setDate_end(String date_end) {
            this.date_end = date_end;
            return this;
        }
    }
}
