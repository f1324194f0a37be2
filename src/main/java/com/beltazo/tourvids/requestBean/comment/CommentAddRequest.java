/*
 * Bean for the result of adding a comment: on top of the three inherited integers it holds one
 * data record describing the comment, the media it belongs to and up to three users. Every nested
 * class is an inner, non-static class, so each instance needs an enclosing one, for example
 * request.new data() and then data.new media(); setters return this for chaining.
 */
package com.beltazo.tourvids.requestBean.comment;

import com.beltazo.tourvids.requestBean.Request;

public class CommentAddRequest extends Request {

    private data data;

    public CommentAddRequest.data getData() {
        return data;
    }

    public CommentAddRequest setData(CommentAddRequest.data data) {
        this.data = data;
        return this;
    }

    /**
     * The comment record; its type name matches the field name, so CommentAddRequest.data in the
     * signatures refers to this class, not the field.
     */
    public class data {

        private String comment;

        private int comment_id;

        /**
         * Held as a long, so values past the int maximum of 2147483647 fit.
         */
        private long comment_time;

        private CommentAddRequest.data.media media;

        private CommentAddRequest.data.replyUser replyUser;

        private CommentAddRequest.data.user user;

        private CommentAddRequest.data.userTo userTo;


        public String getComment() {
            return comment;
        }

        public int getComment_id() {
            return comment_id;
        }

        public long getComment_time() {
            return comment_time;
        }

        public CommentAddRequest.data.media getMedia() {
            return media;
        }

        public CommentAddRequest.data.replyUser getReplyUser() {
            return replyUser;
        }

        public CommentAddRequest.data.user getUser() {
            return user;
        }

        public CommentAddRequest.data.userTo getUserTo() {
            return userTo;
        }

        public CommentAddRequest.data setComment(String comment) {
            this.comment = comment;
            return this;
        }

        public CommentAddRequest.data setComment_id(int comment_id) {
            this.comment_id = comment_id;
            return this;
        }

        public CommentAddRequest.data setComment_time(long comment_time) {
            this.comment_time = comment_time;
            return this;
        }

        public CommentAddRequest.data setMedia(CommentAddRequest.data.media media) {
            this.media = media;
            return this;
        }

        public CommentAddRequest.data setUser(CommentAddRequest.data.user user) {
            this.user = user;
            return this;
        }

        public CommentAddRequest.data setUserTo(CommentAddRequest.data.userTo userTo) {
            this.userTo = userTo;
            return this;
        }

        /**
         * Unlike the other setters this one is spelled with a lowercase r, so callers must use
         * setreplyUser.
         */
        public CommentAddRequest.data setreplyUser(CommentAddRequest.data.replyUser replyUser) {
            this.replyUser = replyUser;
            return this;
        }

        public class media {

            private int id;

            private String title;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public CommentAddRequest.data.media setId(int id) {
                this.id = id;
                return this;
            }

            public CommentAddRequest.data.media setTitle(String title) {
                this.title = title;
                return this;
            }
        }

        /**
         * Shared shape for all three people in the record; the two subclasses below add nothing,
         * so all three carry the same five fields.
         */
        public class user {
            private String gender;

            private String nickname;

            private String user_head;

            /**
             * Numeric id; user_sid is a separate string field and is not derived from it.
             */
            private int user_id;

            private String user_sid;

            public String getGender() {
                return gender;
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

            public String getUser_sid() {
                return user_sid;
            }

            public CommentAddRequest.data.user setGender(String gender) {
                this.gender = gender;
                return this;
            }

            public CommentAddRequest.data.user setNickname(String nickname) {
                this.nickname = nickname;
                return this;
            }

            public CommentAddRequest.data.user setUser_head(String user_head) {
                this.user_head = user_head;
                return this;
            }

            public CommentAddRequest.data.user setUser_id(int user_id) {
                this.user_id = user_id;
                return this;
            }

            public CommentAddRequest.data.user setUser_sid(String user_sid) {
                this.user_sid = user_sid;
                return this;
            }
        }

        /**
         * Inherited setters return the base user type, so a chain like to.setNickname(n) yields a
         * user that setUserTo rejects without a cast; call the setters first, then pass the userTo
         * reference itself.
         */
        public class userTo extends CommentAddRequest.data.user {}

        /**
         * Same as userTo: a distinct type with identical fields, so setreplyUser accepts only a
         * replyUser instance, not a plain user.
         */
        public class replyUser extends CommentAddRequest.data.user {}
    }
}
