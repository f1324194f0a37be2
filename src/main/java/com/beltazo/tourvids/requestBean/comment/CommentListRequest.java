/*
 * Bean for a list of comments: on top of the three inherited integers it holds a list of
 * commentList entries, each with the comment text, a read flag, a per-entry status, the media
 * commented on and up to three users. All nested classes are inner, non-static classes, so an
 * entry is built as request.new commentList() and its parts through that entry; every setter
 * returns this for chaining.
 */
package com.beltazo.tourvids.requestBean.comment;

import com.beltazo.tourvids.requestBean.Request;

import java.util.List;

public class CommentListRequest extends Request{

    /**
     * getCommentList hands back this stored list reference, so changes made through it change the
     * bean; a bean never given a list returns null.
     */
    private List<CommentListRequest.commentList> commentList;

    public List<CommentListRequest.commentList> getCommentList() {
        return commentList;
    }

    public CommentListRequest setCommentList(List<CommentListRequest.commentList> commentList) {
        this.commentList = commentList;
        return this;
    }

    /**
     * One comment entry; the class name matches the field name but lives in the type namespace, so
     * the bare commentList return types of the setters below mean this class.
     */
    public class commentList {

        private String comment;

        private int comment_id;

        private long comment_time;

        /**
         * Kept as an int exactly as set; nothing here limits it to 0 or 1.
         */
        private int is_read;

        private CommentListRequest.commentList.media media;

        private CommentListRequest.commentList.replyUser replyUser;

        /**
         * Belongs to this entry only; it is separate from the status inherited by
         * CommentListRequest, which this inner class does not extend.
         */
        private int status;

        private CommentListRequest.commentList.user user;

        private CommentListRequest.commentList.userTo userTo;

        public String getComment() {
            return comment;
        }

        public int getComment_id() {
            return comment_id;
        }

        public long getComment_time() {
            return comment_time;
        }

        public int getIs_read() {
            return is_read;
        }

        public CommentListRequest.commentList.media getMedia() {
            return media;
        }

        public CommentListRequest.commentList.replyUser getReplyUser() {
            return replyUser;
        }

        public int getStatus() {
            return status;
        }

        public CommentListRequest.commentList.user getUser() {
            return user;
        }

        public CommentListRequest.commentList.userTo getUserTo() {
            return userTo;
        }

        public commentList setComment(String comment) {
            this.comment = comment;
            return this;
        }

        public commentList setComment_id(int comment_id) {
            this.comment_id = comment_id;
            return this;
        }

        /**
         * Takes a long, so times past the int maximum of 2147483647 fit.
         */
        public commentList setComment_time(long comment_time) {
            this.comment_time = comment_time;
            return this;
        }

        public commentList setIs_read(int is_read) {
            this.is_read = is_read;
            return this;
        }

        public commentList setMedia(CommentListRequest.commentList.media media) {
            this.media = media;
            return this;
        }

        public commentList setReplyUser(CommentListRequest.commentList.replyUser replyUser) {
            this.replyUser = replyUser;
            return this;
        }

        public commentList setStatus(int status) {
            this.status = status;
            return this;
        }

        public commentList setUser(CommentListRequest.commentList.user user) {
            this.user = user;
            return this;
        }

        public commentList setUserTo(CommentListRequest.commentList.userTo userTo) {
            this.userTo = userTo;
            return this;
        }

        /**
         * This media also carries videoThumb, which the media in CommentAddRequest lacks.
         */
        public class media {

            private int id;

            private String title;

            private String videoThumb;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getVideoThumb() {
                return videoThumb;
            }

            public CommentListRequest.commentList.media setId(int id) {
                this.id = id;
                return this;
            }

            public CommentListRequest.commentList.media setTitle(String title) {
                this.title = title;
                return this;
            }

            public CommentListRequest.commentList.media setVideoThumb(String videoThumb) {
                this.videoThumb = videoThumb;
                return this;
            }
        }

        /**
         * Shared shape for the user, userTo and replyUser fields; the two subclasses add no
         * fields, so all three hold the same five values.
         */
        public class user {
            private String gender;

            private String nickname;

            private String user_head;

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

            public CommentListRequest.commentList.user setGender(String gender) {
                this.gender = gender;
                return this;
            }

            public CommentListRequest.commentList.user setNickname(String nickname) {
                this.nickname = nickname;
                return this;
            }

            public CommentListRequest.commentList.user setUser_head(String user_head) {
                this.user_head = user_head;
                return this;
            }

            public CommentListRequest.commentList.user setUser_id(int user_id) {
                this.user_id = user_id;
                return this;
            }

            public CommentListRequest.commentList.user setUser_sid(String user_sid) {
                this.user_sid = user_sid;
                return this;
            }
        }

        /**
         * Inherited setters return user, so to.setUser_id(5) gives back a user, which setUserTo
         * will not accept without a cast; set the fields first and pass the userTo reference.
         */
        public class userTo extends CommentListRequest.commentList.user {}

        /**
         * A separate type from userTo despite identical fields, so setReplyUser takes only a
         * replyUser and a userTo cannot be passed in its place.
         */
        public class replyUser extends CommentListRequest.commentList.user {}
    }
}
