/*
 * A serializable record of one video: local source path, remote Dentry, cover path, description,
 * review status and upload Status. Setters other than setDentry return this, so calls can be
 * chained.
 */
package com.beltazo.tourvids.thirdparty.cloud;

import com.tencent.upload.task.Dentry;

import java.io.Serializable;

public class VideoServer implements Serializable{

    private int mId;
    /**
     * String fields start empty, so their getters return an empty string rather than null until
     * set to null.
     */
    private String mSrcFilePath = "";
    private String mStyle = "";
    /**
     * Java serialization of this object succeeds only while this field is null or holds a
     * serializable Dentry.
     */
    private Dentry mDentry = null;
    private String mCoverPath = "";
    private String mDescription = "";
    private int mReviewStatus = 0;
    /**
     * New records start as LOCAL, index 0.
     */
    private CloudManager.Status mStatus = CloudManager.Status.LOCAL;

    public String getCoverPath() {
        return mCoverPath;
    }

    public Dentry getDentry() {
        return mDentry;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getId() {
        return mId;
    }

    public int getReviewStatus() {
        return mReviewStatus;
    }

    public String getSrcFilePath() {
        return mSrcFilePath;
    }

    public CloudManager.Status getStatus() {
        return mStatus;
    }

    public VideoServer setCoverPath(String mCoverPath) {
        this.mCoverPath = mCoverPath;
        return this;
    }

    public void setDentry(Dentry dentry) {
        this.mDentry = dentry;
    }

    public VideoServer setDescription(String mDescription) {
        this.mDescription = mDescription;
        return this;
    }

    public VideoServer setId(int mId) {
        this.mId = mId;
        return this;
    }

    public VideoServer setReviewStatus(int mReviewStatus) {
        this.mReviewStatus = mReviewStatus;
        return this;
    }

    public VideoServer setSrcFilePath(String mSrcFilePath) {
        this.mSrcFilePath = mSrcFilePath;
        return this;
    }

    /**
     * Replaces the Status, e.g. LOCAL to UPLOAD, and returns this like the other chained setters.
     */
    public VideoServer setmStatus(CloudManager.Status status) {
        this.mStatus = status;
        return this;
    }
}
