/*
 * Rebuilds RemoteMedia instances from a Parcel for Android's Parcelable machinery, mirroring
 * RemoteMedia.writeToParcel read for read. createFromParcel and newArray only delegate to
 * readMedia and newMediaArray.
 */
package com.beltazo.tourvids.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltazo.tourvids.discovery.recommend.RecommendUser;

final class RemoteMediaCreator implements Parcelable.Creator<RemoteMedia> {

    /**
     * Reads the fields in exactly the order they were written, and any mismatch shifts every later
     * read. Package-private fields are assigned directly because this class shares the package;
     * private ones go through setters.
     */
    public RemoteMedia readMedia(Parcel source) {
        RemoteMedia media = new RemoteMedia();
        media.url = source.readString();
        media.title = source.readString();
        media.mediaUrl = source.readString();
        media.timestamp = source.readLong();
        media.id = source.readInt();
        media.width = source.readInt();
        media.height = source.readInt();
        media.likeCount = source.readInt();
        media.commentCount = source.readInt();
        media.shareCount = source.readInt();
        media.playCount = source.readInt();
        // A byte of zero means video, which undoes the inverted encoding used when writing.
        media.video = source.readByte() == 0;
        media.longitude = source.readDouble();
        media.latitude = source.readDouble();
        media.status = source.readInt();
        media.user = source.readParcelable(RecommendUser.class.getClassLoader());
        // Replaces the default empty list with the unparcelled one. Tag's class loader lets the
        // framework create the Tag elements.
        media.tags = source.readArrayList(RemoteMedia.Tag.class.getClassLoader());
        media.setThumbnailUrl(source.readString());
        media.setMd5(source.readString());
        media.setLiked(source.readByte() == 1);
        media.setDeleted(source.readByte() == 1);
        media.setFollowed(source.readByte() == 1);
        // Set directly because the setter is only reached through chaining; a stored 1 means the
        // entry was newly uploaded.
        media.newlyUploaded = source.readByte() == 1;
        return media;
    }

    public RemoteMedia[] newMediaArray(int size) {
        return new RemoteMedia[size];
    }

    @Override
    public RemoteMedia createFromParcel(Parcel source) {
        return readMedia(source);
    }

    @Override
    public RemoteMedia[] newArray(int size) {
        return newMediaArray(size);
    }

}
