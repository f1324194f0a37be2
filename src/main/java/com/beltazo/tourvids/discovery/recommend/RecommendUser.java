package com.beltazo.tourvids.discovery.recommend;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendUser implements Parcelable {

    String gender;
    int fansNum;

    public String getGender() { return alias; }

    public RecommendUser setGender(String gender) { this.alias = gender; return this; }

    public RecommendUser setFansNum(int fansNum) { this.fansNum = fansNum; return this; }

    int id;
    String alias;
    String headImageUrl;
    String userName;
    long joinTime;
    boolean followed;
	boolean visible = true;
    int likeCount = 0;
    int followCount = 0;

    int postCount = 0;

    public RecommendUser setId(int id) {
        this.id = id;
        return this;
    }

    public RecommendUser setJoinTime(long time) {
        this.joinTime = time;
        return this;
    }

    public RecommendUser setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public RecommendUser setFollowed(boolean followed) {
        this.followed = followed;
        return this;
    }

    public String getAlias() {
        return alias;
    }

    public RecommendUser setFollowCount(int followCount) {
        this.followCount = followCount;
        return this;
    }

    public RecommendUser setHeadImageUrl(String url) {
        this.headImageUrl = url;
        return this;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public int getId() {
        return id;
    }

    public RecommendUser setPostCount(int count) {
        this.postCount = count;
        return this;
    }

    public RecommendUser setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public RecommendUser setLikeCount(int count) {
        this.likeCount = count;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isFollowed() {
        return followed;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public long getJoinTime() {
        return joinTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeInt(id);
        dest.writeString(alias);
        dest.writeString(userName);
        dest.writeString(headImageUrl);
        dest.writeByte((byte)(visible ?0 : 1));
        dest.writeByte((byte)(followed ? 0:1));
        dest.writeLong(joinTime);
        dest.writeInt(followCount);
        dest.writeInt(postCount);
        dest.writeInt(likeCount);
    }

    public static final Parcelable.Creator<RecommendUser> CREATOR = new RecommendUserCreator();
}
