/*
 * Holds one remote media entry (URLs, size, counters, location, owner, tags and the viewer's
 * liked, followed and deleted flags) and flattens it into an Android Parcel so it can be passed
 * between components. Setters return the instance, so callers can chain them while building an
 * entry. writeToParcel writes the fields in a fixed order, and RemoteMediaCreator reads them back
 * in that same order, so the two sequences must change together. Nested Tag entries travel inside
 * the same parcel.
 */
package com.beltazo.tourvids.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltazo.tourvids.discovery.recommend.RecommendUser;

import java.util.ArrayList;

@SuppressWarnings("UnusedDeclaration")
public class RemoteMedia implements Parcelable {

    boolean newlyUploaded;

    /**
     * Maps a numeric type code onto the video flag: 0 means video and any other value means not
     * video, so setType(1) makes isVideo() return false.
     */
    public RemoteMedia setType(int type) { return setVideo(type == 0); }

    public RemoteMedia setNewlyUploaded(boolean newlyUploaded) { this.newlyUploaded = newlyUploaded; return this; }

    String url;
    String title;
    boolean video;
    int width;
    long timestamp;
    int height;
    String mediaUrl;
    /**
     * Unlike the package-private fields around them, these private fields and the private flags
     * below are filled by RemoteMediaCreator through their setters, not by direct assignment.
     */
    private String thumbnailUrl, md5;
    int id, likeCount, commentCount, shareCount, playCount;
    double longitude, latitude;
    RecommendUser user;
    /**
     * Starts empty so addTag works on a fresh instance. Unparcelling replaces it with the list
     * read from the parcel.
     */
    ArrayList<Tag> tags = new ArrayList<>(0);
    int status;
    private boolean followed;
    private boolean liked, deleted;

    public RemoteMedia setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public RemoteMedia setId(int id) {
        this.id = id;
        return this;
    }

    public RemoteMedia setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public RemoteMedia addTag(Tag tag) {
        tags.add(tag);
        return this;
    }

    public RemoteMedia setUser(RecommendUser user) {
        this.user = user;
        return this;
    }

    public RemoteMedia setUrl(String url) {
        this.url = url;
        return this;
    }

    public RemoteMedia setFollowed(boolean followed) {
        this.followed = followed;
        return this;
    }

    public RecommendUser getUser() {
        return user;
    }

    public RemoteMedia setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public RemoteMedia setWidth(int width) {
        this.width = width;
        return this;
    }

    public boolean isFollowed() {
        return followed;
    }

    public RemoteMedia setTitle(String title) {
        this.title = title;
        return this;
    }

    public RemoteMedia setVideo(boolean video) {
        this.video = video;
        return this;
    }

    public int getId() {
        return id;
    }

    public RemoteMedia setHeight(int height) {
        this.height = height;
        return this;
    }

    public RemoteMedia setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
        return this;
    }

    public RemoteMedia setLiked(boolean liked) {
        this.liked = liked;
        return this;
    }

    public double getLongitude() {
        return longitude;
    }

    public RemoteMedia setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
        return this;
    }

    public RemoteMedia setDeleted(boolean deleted) {
        this.deleted = deleted;
        return this;
    }

    public RemoteMedia setLikeCount(int likeCount) {
        this.likeCount = likeCount;
        return this;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public double getLatitude() {
        return latitude;
    }

    public RemoteMedia setCommentCount(int commentCount) {
        this.commentCount = commentCount;
        return this;
    }

    public RemoteMedia setMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    public RemoteMedia setShareCount(int shareCount) {
        this.shareCount = shareCount;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public RemoteMedia setPlayCount(int playCount) {
        this.playCount = playCount;
        return this;
    }

    public String getTitle() {
        return title;
    }


    public RemoteMedia setStatus(int status) {
        this.status = status;
        return this;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public int getPlayCount() {
        return playCount;
    }

    public boolean isVideo() {
        return video;
    }

    /**
     * Returns the live list, so a caller's changes show up in this entry and in what it later
     * parcels.
     */
    public ArrayList<Tag> getTags() {
        return tags;
    }

    public boolean isLiked() {
        return liked;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getMd5() {
        return md5;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(mediaUrl);
        dest.writeLong(timestamp);
        dest.writeInt(id);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(likeCount);
        dest.writeInt(commentCount);
        dest.writeInt(shareCount);
        dest.writeInt(playCount);
        // The video flag is stored inverted: true is written as 0 and false as 1. The reader
        // treats 0 as video, so the value survives the round trip. The flags further down use the
        // usual 1-for-true encoding.
        dest.writeByte((byte) (video ? 0 : 1));
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeInt(status);
        // writeParcelable records the user's class name before its contents, and the reader
        // resolves that name with RecommendUser's class loader.
        dest.writeParcelable(user, flags);
        // writeList stores each Tag with type information and then its own writeToParcel output.
        dest.writeList(tags);
        dest.writeString(thumbnailUrl);
        dest.writeString(md5);
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeByte((byte) (followed ? 1 : 0));
        // Written last. newlyUploaded has no getter, and the creator restores it by reading the
        // field directly.
        dest.writeByte((byte) (newlyUploaded ? 1 : 0));
    }

    /**
     * A scored name attached to a media entry, parcelled as its score and then its name, so its
     * CREATOR has to read them back in that order.
     */
    public static class Tag implements Parcelable {
        public static final Creator<Tag> CREATOR = new RemoteMediaTagCreator();
        int score;
        String name;

        public Tag() {
        }

        public Tag(int score, String name) {
            this.score = score;
            this.name = name;
        }

        public int getScore() {
            return score;
        }

        public String getName() {
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(score);
            dest.writeString(name);
        }
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances. The creator is a
     * separate class in the same package, so it can reach the package-private fields directly.
     */
    public static final Creator<RemoteMedia> CREATOR = new RemoteMediaCreator();
}
