/*
 * Holds the metadata for one local photo or video. The two full constructors differ by kind: the
 * photo one sets isVideo to false and takes no duration or tags, and the video one sets isVideo to
 * true. Both give the item a new VideoServer. The no-argument constructor builds a placeholder
 * that counts as not local, has empty strings and no VideoServer. The SHA-1 of the file is
 * computed on first request and cached, and local existence checks both a flag and the file
 * system.
 */
package com.beltazo.tourvids.beans;

import android.text.TextUtils;

import com.beltazo.tourvids.thirdparty.cloud.VideoServer;
import com.beltazo.tourvids.util.FileDigest;

import java.io.File;
import java.io.Serializable;

public class MediaItemBean implements Serializable {
    private int id;

    private long lastModifyTime;

    private long size;

    private String path;

    private String mimeType;

    private String bucketName;

    private String displayName;

    private String title;

    private long duration;

    private boolean isVideo;

    /**
     * 拍摄时间
     */
    private String dateTime;

    private int width;

    private int height;

    private String artist;

    private String tags;

    /**
     * NaN means no location is known; the no-argument constructor and the photo constructor
     * callers that pass NaN keep it that way, while altitude defaults to 0 instead.
     */
    private double longitude = Double.NaN;

    private double latitude = Double.NaN;

    private double altitude;

    private String position;

    private String orientation;

    /**
     * Starts true, and only the no-argument constructor clears it; there is no setter, so a
     * placeholder bean never reports itself local even after setPath points at a real file.
     */
    private boolean existLocal = true;

    /**
     * Cache for getSHA1; null or empty means not computed yet.
     */
    private String mSHA1;

    /**
     * Null after the no-argument constructor until setVideoServer is called, so callers of
     * getVideoServer must allow for null there.
     */
    private VideoServer videoServer;

    public MediaItemBean() {
        // Clearing the flag makes isExistLocal return false for this bean whatever path is later
        // set.
        existLocal = false;
        id = 0;
        lastModifyTime = 0;
        size = 0;
        path = "";
        mimeType = "";
        bucketName = "";
        displayName = "";
        title = "";
        orientation = "";
        isVideo = true;
        dateTime = null;
    }

    public MediaItemBean(int id, long lastModifyTime, String dateTime, long size,
            String path, String mimeType, String bucketName, String displayName,
            String title, int width, int height, String orientation,
            String artist, double longitude, double latitude, double altitude, String position) {
        this.id = id;
        this.lastModifyTime = lastModifyTime;
        this.size = size;
        this.path = path;
        this.mimeType = mimeType;
        this.bucketName = bucketName;
        this.displayName = displayName;
        this.title = title;
        this.orientation = orientation;
        // Photo items leave duration at 0 and tags at null, since this constructor takes neither.
        this.isVideo = false;
        this.dateTime = dateTime;
        this.width = width;
        this.height = height;
        this.artist = artist;
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
        this.position = position;

        videoServer = new VideoServer();
    }

    public MediaItemBean(int id, long lastModifyTime, String dateTime, long size,
            String path, String mimeType, String bucketName, String displayName,
            String title, long duration, int width, int height,
            String artist, String tags, String orientation, double longitude, double latitude,
            double altitude, String position) {
        this.id = id;
        this.lastModifyTime = lastModifyTime;
        this.size = size;
        this.path = path;
        this.mimeType = mimeType;
        this.bucketName = bucketName;
        this.displayName = displayName;
        this.title = title;
        this.duration = duration;
        this.isVideo = true;
        this.dateTime = dateTime;
        this.width = width;
        this.height = height;
        this.artist = artist;
        this.tags = tags;
        this.orientation = orientation;
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
        this.position = position;
        videoServer = new VideoServer();
    }


    public double getAltitude() {
        return altitude;
    }

    public String getArtist() {
        return artist;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public long getLastModifyTime() {
        return lastModifyTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getPath() {
        return path;
    }

    /**
     * Filled only through the setter; null until then, as no constructor sets it.
     */
    private String thumbnailPath;

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getPosition() {
        return position;
    }

    /**
     * Hashes the file at path on the first call and stores the result, so later calls skip disk
     * I/O. If the digest comes back null or empty, the next call hashes again. Changing the path
     * with setPath after a hash was cached still returns the old file's hash.
     */
    public String getSHA1() {
        if (TextUtils.isEmpty(mSHA1)) {
            mSHA1 = FileDigest.sha1(new File(path));
        }
        return mSHA1;
    }

    public long getSize() {
        return size;
    }

    public String getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public VideoServer getVideoServer() {
        return videoServer;
    }

    public int getWidth() {
        return width;
    }

    /**
     * True only when the bean is flagged local and a file exists at path. For example, a bean from
     * the photo constructor whose file was deleted returns false, and so does a no-argument bean
     * given a valid path.
     */
    public boolean isExistLocal() {
        boolean exists = false;
        // A null or empty path gives false without touching the file system.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            exists = file.exists();
        }
        return existLocal && exists;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoServer(VideoServer videoServer) {
        this.videoServer = videoServer;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
