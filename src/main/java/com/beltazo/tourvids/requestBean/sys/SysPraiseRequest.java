/*
 * Holds a list of likeList entries, each recording a like. An entry has an int like_id, a long
 * like_time and an int is_read flag. It also holds a media object with a title, videoThumb and int
 * video_id, and a userTo object with nickname, user_head and int user_id. media and userTo are
 * inner classes of likeList, which is itself an inner class of SysPraiseRequest. A full entry is
 * therefore built from the outside in: request.new likeList(), then entry.new media() and
 * entry.new userTo(). Setters at every level assign and return this for chaining.
 */
package com.beltazo.tourvids.requestBean.sys;

import com.beltazo.tourvids.requestBean.Request;

import java.util.List;

public class SysPraiseRequest extends Request {

    /**
     * Null until setLikeList is called; the stored list is the caller's own reference.
     */
    private List<likeList> likeList;

    public List<com.beltazo.tourvids.requestBean.sys.SysPraiseRequest.likeList> getLikeList() {
        return likeList;
    }

    public SysPraiseRequest setLikeList(List<com.beltazo.tourvids.requestBean.sys.SysPraiseRequest.likeList> list) {
        this.likeList = list;
        return this;
    }

    public class likeList {
        /**
         * An int flag defaulting to 0; this class does not define which value means read.
         */
        private int is_read;
        private int like_id;
        /**
         * A long defaulting to 0 when never set.
         */
        private long like_time;
        /**
         * Both this and userTo are null until their setters run, so reading through them, as in
         * getMedia().getTitle(), needs a null check first.
         */
        private com.beltazo.tourvids.requestBean.sys.SysPraiseRequest.likeList.media media;
        private com.beltazo.tourvids.requestBean.sys.SysPraiseRequest.likeList.userTo userTo;

        public int getIs_read() {
            return is_read;
        }

        public int getLike_id() {
            return like_id;
        }

        public long getLike_time() {
            return like_time;
        }

        public com.beltazo.tourvids.requestBean.sys.SysPraiseRequest.likeList.media getMedia() {
            return media;
        }

        public com.beltazo.tourvids.requestBean.sys.SysPraiseRequest.likeList.userTo getUserTo() {
            return userTo;
        }

        public com.beltazo.tourvids.requestBean.sys.SysPraiseRequest.likeList setIs_read(int is_read) {
            this.is_read = is_read;
            return this;
        }

        public com.beltazo.tourvids.requestBean.sys.SysPraiseRequest.likeList setLike_id(int like_id) {
            this.like_id = like_id;
            return this;
        }

        public com.beltazo.tourvids.requestBean.sys.SysPraiseRequest.likeList setLike_time(long like_time) {
            this.like_time = like_time;
            return this;
        }

        /**
         * Stores the reference as given. Any likeList's media instance has the same type, so one
         * built from a different entry is accepted too.
         */
        public com.beltazo.tourvids.requestBean.sys.SysPraiseRequest.likeList setMedia(com.beltazo.tourvids.requestBean.sys.SysPraiseRequest.likeList.media media) {
            this.media = media;
            return this;
        }

        public com.beltazo.tourvids.requestBean.sys.SysPraiseRequest.likeList setUserTo(com.beltazo.tourvids.requestBean.sys.SysPraiseRequest.likeList.userTo userTo) {
            this.userTo = userTo;
            return this;
        }

        /**
         * video_id is an int here, while NotifyServerRequest keeps its video_id as a String, so
         * moving the value between them needs a conversion.
         */
        public class media {
            private String title;
            private String videoThumb;
            private int video_id;

            public String getTitle() {
                return title;
            }

            public String getVideoThumb() {
                return videoThumb;
            }

            public int getVideo_id() {
                return video_id;
            }

            public com.beltazo.tourvids.requestBean.sys.SysPraiseRequest.likeList.media setTitle(String title) {
                this.title = title;
                return this;
            }

            public com.beltazo.tourvids.requestBean.sys.SysPraiseRequest.likeList.media setVideoThumb(String videoThumb) {
                this.videoThumb = videoThumb;
                return this;
            }

            public com.beltazo.tourvids.requestBean.sys.SysPraiseRequest.likeList.media setVideo_id(int video_id) {
                this.video_id = video_id;
                return this;
            }
        }

        /**
         * Same shape as the user fields in SysFriendRequest.data (nickname, user_head, int
         * user_id), but a separate class, so instances are not interchangeable.
         */
        public class userTo {
            private String nickname;
            private String user_head;
            private int user_id;

            public String getNickname() {
                return nickname;
            }

            public String getUser_head() {
                return user_head;
            }

            public int getUser_id() {
                return user_id;
            }

            public com.beltazo.tourvids.requestBean.sys.SysPraiseRequest.likeList.userTo setNickname(String nickname) {
                this.nickname = nickname;
                return this;
            }

            public com.beltazo.tourvids.requestBean.sys.SysPraiseRequest.likeList.userTo setUser_head(String user_head) {
                this.user_head = user_head;
                return this;
            }

            public com.beltazo.tourvids.requestBean.sys.SysPraiseRequest.likeList.userTo setUser_id(int user_id) {
                this.user_id = user_id;
                return this;
            }
        }
    }
}
