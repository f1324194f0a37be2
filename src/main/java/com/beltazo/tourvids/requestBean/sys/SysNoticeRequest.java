/*
 * Holds a list of systemMsgList notices. Each notice has an activity URL, content text, an int
 * is_read flag, an int msg_id, a long msg_time and a nested sys_user that carries only a nickname.
 * The types nest as three levels of inner classes. A sys_user therefore needs a notice to hang
 * from, and a notice needs a SysNoticeRequest: request.new systemMsgList(), then msg.new
 * sys_user(). Every setter assigns its value and returns this, and reference fields stay null
 * until set.
 */
package com.beltazo.tourvids.requestBean.sys;

import com.beltazo.tourvids.requestBean.Request;

import java.util.List;

public class SysNoticeRequest extends Request {

    /**
     * Null until setSystemMsgList runs; the setter keeps the caller's list reference rather than a
     * copy.
     */
    private List<com.beltazo.tourvids.requestBean.sys.SysNoticeRequest.systemMsgList> systemMsgList;

    public List<com.beltazo.tourvids.requestBean.sys.SysNoticeRequest.systemMsgList> getSystemMsgList() {
        return systemMsgList;
    }

    public SysNoticeRequest setSystemMsgList(List<com.beltazo.tourvids.requestBean.sys.SysNoticeRequest.systemMsgList> list) {
        this.systemMsgList = list;
        return this;
    }

    public class systemMsgList {
        private String activityUrl;
        private String content;
        private int is_read;
        private int msg_id;
        /**
         * A long, so it can hold values past the int range that msg_id is limited to; it reads as
         * 0 when never set.
         */
        private long msg_time;
        /**
         * Null until setSys_user runs, so getSys_user().getNickname() throws NullPointerException
         * on a notice without one.
         */
        private com.beltazo.tourvids.requestBean.sys.SysNoticeRequest.systemMsgList.sys_user sys_user;

        public String getActivityUrl() {
            return activityUrl;
        }

        public String getContent() {
            return content;
        }

        public int getIs_read() {
            return is_read;
        }

        public int getMsg_id() {
            return msg_id;
        }

        public long getMsg_time() {
            return msg_time;
        }

        public com.beltazo.tourvids.requestBean.sys.SysNoticeRequest.systemMsgList.sys_user getSys_user() {
            return sys_user;
        }

        public com.beltazo.tourvids.requestBean.sys.SysNoticeRequest.systemMsgList setActivityUrl(String activityUrl) {
            this.activityUrl = activityUrl;
            return this;
        }

        public com.beltazo.tourvids.requestBean.sys.SysNoticeRequest.systemMsgList setContent(String content) {
            this.content = content;
            return this;
        }

        public com.beltazo.tourvids.requestBean.sys.SysNoticeRequest.systemMsgList setIs_read(int is_read) {
            this.is_read = is_read;
            return this;
        }

        public com.beltazo.tourvids.requestBean.sys.SysNoticeRequest.systemMsgList setMsg_id(int msg_id) {
            this.msg_id = msg_id;
            return this;
        }

        public com.beltazo.tourvids.requestBean.sys.SysNoticeRequest.systemMsgList setMsg_time(long msg_time) {
            this.msg_time = msg_time;
            return this;
        }

        public com.beltazo.tourvids.requestBean.sys.SysNoticeRequest.systemMsgList setSys_user(com.beltazo.tourvids.requestBean.sys.SysNoticeRequest.systemMsgList.sys_user sys_user) {
            this.sys_user = sys_user;
            return this;
        }

        /**
         * Declared inside systemMsgList, so each instance is tied to one notice object.
         */
        public class sys_user {
            private String nickname;

            public String getNickname() {
                return nickname;
            }

            public com.beltazo.tourvids.requestBean.sys.SysNoticeRequest.systemMsgList.sys_user setNickname(String nickname) {
                this.nickname = nickname;
                return this;
            }
        }
    }
}
