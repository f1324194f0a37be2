/*
 * Holds a recommended user's profile and follow counts, filled through setters that each return
 * this so calls can be chained. It flattens itself into a Parcel to pass between Android
 * components, and RecommendUserCreator rebuilds it by reading the same fields in the same order.
 */
package com.beltazo.tourvids.discovery.recommend;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendUser implements Parcelable {

    int id;
    String gender;
    String headImageUrl;
    String userName;
    long joinTime;
    boolean followed;
	/**
	 * Starts true and is carried through the parcel, though no getter or setter here exposes it.
	 */
	boolean visible = true;
    int followCount = 0;
    int postCount = 0;

    int fansCount = 0;

    public RecommendUser setId(int id) {
        this.id = id;
        return this;
    }

    public RecommendUser setJoinTime(long time) {
        this.joinTime = time;
        return this;
    }

    public RecommendUser setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public RecommendUser setFollowed(boolean followed) {
        this.followed = followed;
        return this;
    }

    public String getGender() {
        return gender;
    }

    public RecommendUser setPostCount(int postCount) {
        this.postCount = postCount;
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

    public RecommendUser setFansCount(int count) {
        this.fansCount = count;
        return this;
    }

    public RecommendUser setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public RecommendUser setFollowCount(int count) {
        this.followCount = count;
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

    public int getPostCount() {
        return postCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public long getJoinTime() {
        return joinTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        // Field order here must match RecommendUserCreator exactly; adding or reordering a field
        // on one side only shifts every later read.
        dest.writeInt(id);
        dest.writeString(gender);
        dest.writeString(userName);
        dest.writeString(headImageUrl);
        // Booleans are stored inverted: true becomes 0 and false becomes 1, and the creator reads
        // 0 back as true.
        dest.writeByte((byte)(visible ?0 : 1));
        dest.writeByte((byte)(followed ? 0:1));
        dest.writeLong(joinTime);
        dest.writeInt(postCount);
        dest.writeInt(fansCount);
        dest.writeInt(followCount);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<RecommendUser> CREATOR = new RecommendUserCreator();
}
