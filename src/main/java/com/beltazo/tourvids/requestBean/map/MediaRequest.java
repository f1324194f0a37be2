/*
 * Holds a list of media items with the data for showing each one: images, title, type, time, video
 * URL, counters, like and delete markers, an md5 string, size, owner and a nested tag list. Every
 * field is exposed through a getter only, so each keeps its Java default unless written
 * reflectively.
 */
package com.beltazo.tourvids.requestBean.map;

import com.beltazo.tourvids.requestBean.Request;

import java.util.List;

public class MediaRequest extends Request {

    private List<data> data;

    public List<data> getData() {
        return data;
    }

    public class data {
        private String videoThumb;
        private String cover;
        private String videoTitle;
        private int type;
        private long time;
        private String videoUrl;
        private int sumComment;
        private int sumPlay;
        private int sumLike;
        /**
         * isLike and isDelete are ints, not booleans, so callers compare them against numbers;
         * their possible values are not fixed here.
         */
        private int isLike;
        private int isDelete;
        private int sumShare;
        /**
         * Kept as a string; nothing here computes or checks it.
         */
        private String md5;
        private int videoHeight;
        private int videoWidth;
        private String userName;
        private int userId;
        private String userImage;
        /**
         * Each item carries its own tag list, which can be null.
         */
        private List<tagList> tagList;

        public String getVideoThumb() {
            return videoThumb;
        }

        public String getCover() {
            return cover;
        }

        public String getVideoTitle() {
            return videoTitle;
        }

        public int getType() {
            return type;
        }

        public long getTime() {
            return time;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public int getSumComment() {
            return sumComment;
        }

        public int getSumPlay() {
            return sumPlay;
        }

        public int getSumLike() {
            return sumLike;
        }

        public int getIsLike() {
            return isLike;
        }

        public int getIsDelete() {
            return isDelete;
        }

        public int getSumShare() {
            return sumShare;
        }

        public String getMd5() {
            return md5;
        }

        public int getVideoHeight() {
            return videoHeight;
        }

        public int getVideoWidth() {
            return videoWidth;
        }

        public String getUserName() {
            return userName;
        }

        public int getUserId() {
            return userId;
        }

        public String getUserImage() {
            return userImage;
        }

        public List<tagList> getTagList() {
            return tagList;
        }

        /**
         * Nested two levels deep and non-static, so a tagList instance needs an enclosing data,
         * which in turn needs an enclosing MediaRequest.
         */
        public class tagList {
            private int tagId;
            private String tagName;

            public int getTagId() {
                return tagId;
            }

            public String getTagName() {
                return tagName;
            }
        }
    }
}
