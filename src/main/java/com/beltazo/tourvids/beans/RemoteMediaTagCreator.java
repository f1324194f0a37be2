/*
 * Rebuilds RemoteMedia.Tag objects from a Parcel and sizes Tag arrays, with both
 * Parcelable.Creator methods delegating to readTag and newTagArray.
 */
package com.beltazo.tourvids.beans;

import android.os.Parcel;
import android.os.Parcelable;

final class RemoteMediaTagCreator implements Parcelable.Creator<RemoteMedia.Tag> {

    public RemoteMedia.Tag readTag(Parcel source) {
        RemoteMedia.Tag tag = new RemoteMedia.Tag();
        // Score is read before name, so the writing side must write in that same order.
        tag.score = source.readInt();
        tag.name = source.readString();
        return tag;
    }

    public RemoteMedia.Tag[] newTagArray(int size) {
        return new RemoteMedia.Tag[size];
    }

    @Override
    public RemoteMedia.Tag createFromParcel(Parcel source) {
        return readTag(source);
    }

    @Override
    public RemoteMedia.Tag[] newArray(int size) {
        return newTagArray(size);
    }

}
