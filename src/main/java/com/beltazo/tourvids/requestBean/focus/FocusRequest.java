/*
 * Carries a total count, an int flag, a list of users and a list of videos with coordinates, id,
 * image, title, type, size and owner. Every field is read through a getter and has no setter, so
 * it stays 0 or null unless written reflectively.
 */
package com.beltazo.tourvids.requestBean.focus;

import com.beltazo.tourvids.requestBean.Request;

import java.util.List;

public class FocusRequest extends Request {

    private int total;
    private int flag;
    /**
     * Either list can be null rather than empty, so callers that iterate them need a null check.
     */
    private List<usersList> usersList;
    private List<videoList> videoList;

    public int getTotal() {
        return total;
    }

    public int getFlag() {
        return flag;
    }

    public List<usersList> getUsersList() {
        return usersList;
    }

    public List<videoList> getVideoList() {
        return videoList;
    }

    /**
     * Non-static inner classes, so an instance can only be created with an enclosing FocusRequest.
     */
    public class usersList {
        private int user_id;
        private String user_head;
        private String nickname;

        public int getUser_id() {
            return user_id;
        }

        public String getUser_head() {
            return user_head;
        }

        public String getNickname() {
            return nickname;
        }
    }

    /**
     * Same shape as MarkDetailRequest's videoList, except the image field is named videoImage
     * rather than videoThumb, so the two do not match by field name.
     */
    public class videoList {
        private double latitude;
        private double longitude;
        private int videoId;
        private String videoImage;
        private String videoTitle;
        private int type;
        /**
         * Height and width are plain ints; no unit or orientation is given here.
         */
        private int videoHeight;
        private int videoWidth;
        private int userId;
        private String userImage;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public int getVideoId() {
            return videoId;
        }

        public String getVideoImage() {
            return videoImage;
        }

        public String getVideoTitle() {
            return videoTitle;
        }

        public int getType() {
            return type;
        }

        public int getVideoHeight() {
            return videoHeight;
        }

        public int getVideoWidth() {
            return videoWidth;
        }

        public int getUserId() {
            return userId;
        }

        public String getUserImage() {
            return userImage;
        }
    }
}
