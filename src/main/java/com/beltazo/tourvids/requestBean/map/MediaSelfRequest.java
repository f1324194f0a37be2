/*
 * Combines a profile summary (concern and fan counts, nickname, gender) with a list of the user's
 * media entries. Each entry has an id, coordinates, video id, image, title, type, size, delete
 * marker and owner. Everything is read through getters and stays at Java defaults unless written
 * reflectively.
 */
package com.beltazo.tourvids.requestBean.map;

import com.beltazo.tourvids.requestBean.Request;

import java.util.List;

public class MediaSelfRequest extends Request {

    private List<infoList> infoList;
    /**
     * Plain int counts, 0 when never written.
     */
    private int concern_num;
    private int fans_num;
    private String nickname;
    private String gender;

    public List<infoList> getInfoList() {
        return infoList;
    }

    public int getConcern_num() {
        return concern_num;
    }

    public int getFans_num() {
        return fans_num;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public class infoList {
        private int id;
        private double latitude;
        private double longitude;
        /**
         * Unlike the other beans, videoId is a String here, so comparing it with the int videoId
         * of FocusRequest or MarkDetailRequest needs a conversion.
         */
        private String videoId;
        private String videoImage;
        private String videoTitle;
        private int type;
        private int videoHeight;
        private int videoWidth;
        /**
         * An int marker rather than a boolean; its values are not defined here.
         */
        private int isDelete;
        private int userId;
        private String userImage;

        public int getId() {
            return id;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getVideoId() {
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

        public int getIsDelete() {
            return isDelete;
        }

        public int getUserId() {
            return userId;
        }

        public String getUserImage() {
            return userImage;
        }
    }
}
