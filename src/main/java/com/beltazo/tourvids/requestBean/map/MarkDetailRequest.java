/*
 * Holds a list of video entries, each with a thumbnail, coordinates, id, title, type, height,
 * width, owner id and owner image. RecommendMediaDetailRequest and TagDetailRequest extend it to
 * reuse this list.
 */
package com.beltazo.tourvids.requestBean.map;

import com.beltazo.tourvids.requestBean.Request;

import java.util.List;

public class MarkDetailRequest extends Request {

    /**
     * Stays null unless written from outside the class, since there is no setter or constructor.
     */
    private List<videoList> videoList;

    public List<videoList> getVideoList() {
        return videoList;
    }

    /**
     * Inner and non-static, so creating one needs an enclosing request instance.
     */
    public class videoList {
        private String videoThumb;
        private double latitude;
        private double longitude;
        private int videoId;
        private String videoTitle;
        private int type;
        private int videoHeight;
        private int videoWidth;
        private int userId;
        private String userImage;

        public String getVideoThumb() {
            return videoThumb;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public int getVideoId() {
            return videoId;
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
