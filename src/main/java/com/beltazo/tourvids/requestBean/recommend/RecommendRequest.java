/*
 * Holds four lists of nested entries for atyList, remList, tagList and userList, each with a
 * getter and a setter that returns this, so calls chain: new
 * RecommendRequest().setAtyList(a).setRemList(r). The entry types are inner (non-static) classes.
 * Creating one in code therefore needs an existing RecommendRequest as its enclosing object, as in
 * request.new remList(). Each setter stores the list reference it receives, so later changes to
 * that list show through the getter. A list that was never set reads as null.
 */
package com.beltazo.tourvids.requestBean.recommend;

import com.beltazo.tourvids.requestBean.Request;

import java.util.ArrayList;

public class RecommendRequest extends Request {

    /**
     * Each field shares its identifier with the nested class it holds; Java tells them apart by
     * context, which is why the accessors below spell out the fully qualified nested type.
     */
    private ArrayList<atyList> atyList;
    private ArrayList<remList> remList;
    private ArrayList<tagList> tagList;
    private ArrayList<userList> userList;

    public ArrayList<com.beltazo.tourvids.requestBean.recommend.RecommendRequest.atyList> getAtyList() {
        return atyList;
    }

    public ArrayList<com.beltazo.tourvids.requestBean.recommend.RecommendRequest.remList> getRemList() {
        return remList;
    }

    public ArrayList<com.beltazo.tourvids.requestBean.recommend.RecommendRequest.tagList> getTagList() {
        return tagList;
    }

    public ArrayList<com.beltazo.tourvids.requestBean.recommend.RecommendRequest.userList> getUserList() {
        return userList;
    }

    /**
     * Assigns the given list without copying or checking it, so passing null clears the field.
     */
    public RecommendRequest setAtyList(ArrayList<com.beltazo.tourvids.requestBean.recommend.RecommendRequest.atyList> list) {
        this.atyList = list;
        return this;
    }

    public RecommendRequest setRemList(ArrayList<com.beltazo.tourvids.requestBean.recommend.RecommendRequest.remList> list) {
        this.remList = list;
        return this;
    }

    public RecommendRequest setTagList(ArrayList<com.beltazo.tourvids.requestBean.recommend.RecommendRequest.tagList> list) {
        this.tagList = list;
        return this;
    }

    public RecommendRequest setUserList(ArrayList<com.beltazo.tourvids.requestBean.recommend.RecommendRequest.userList> list) {
        this.userList = list;
        return this;
    }

    /**
     * Declares no members, so an atyList entry carries exactly remList's htmlUrl, id and imageUrl.
     * Its inherited setters return remList, so a chain started on an atyList yields remList after
     * the first call.
     */
    public class atyList extends remList {

    }

    /**
     * Entry with an int id, which reads as 0 when never set, and two URL strings, which read as
     * null when never set.
     */
    public class remList {
        private String htmlUrl;
        private int id;
        private String imageUrl;

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public int getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public com.beltazo.tourvids.requestBean.recommend.RecommendRequest.remList setHtmlUrl(String htmlUrl) {
            this.htmlUrl = htmlUrl;
            return this;
        }

        public com.beltazo.tourvids.requestBean.recommend.RecommendRequest.remList setId(int id) {
            this.id = id;
            return this;
        }

        public com.beltazo.tourvids.requestBean.recommend.RecommendRequest.remList setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }
    }

    /**
     * Pairs an int id with a tagName. SysTagRequest.data holds the same pair under the name tagId
     * instead of id.
     */
    public class tagList {
        private int id;
        private String tagName;

        public int getId() {
            return id;
        }

        public String getTagName() {
            return tagName;
        }

        public com.beltazo.tourvids.requestBean.recommend.RecommendRequest.tagList setId(int id) {
            this.id = id;
            return this;
        }

        public com.beltazo.tourvids.requestBean.recommend.RecommendRequest.tagList setTagName(String tagName) {
            this.tagName = tagName;
            return this;
        }
    }

    /**
     * Setters here return userList, not RecommendRequest, so a chain on an entry stays on that
     * entry until it ends.
     */
    public class userList {
        private int id;
        private String userHeadImage;
        private String userName;

        public int getId() {
            return id;
        }

        public String getUserHeadImage() {
            return userHeadImage;
        }

        public String getUserName() {
            return userName;
        }

        public com.beltazo.tourvids.requestBean.recommend.RecommendRequest.userList setId(int id) {
            this.id = id;
            return this;
        }

        public com.beltazo.tourvids.requestBean.recommend.RecommendRequest.userList setUserHeadImage(String userHeadImage) {
            this.userHeadImage = userHeadImage;
            return this;
        }

        public com.beltazo.tourvids.requestBean.recommend.RecommendRequest.userList setUserName(String userName) {
            this.userName = userName;
            return this;
        }
    }
}
