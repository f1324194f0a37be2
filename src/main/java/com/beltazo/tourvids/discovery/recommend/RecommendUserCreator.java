/*
 * Rebuilds a RecommendUser from a Parcel, setting its package-visible fields directly in the exact
 * order writeToParcel writes them.
 */
package com.beltazo.tourvids.discovery.recommend;

import android.os.Parcel;
import android.os.Parcelable;

final class RecommendUserCreator implements Parcelable.Creator<RecommendUser> {

    @Override
    public RecommendUser createFromParcel(Parcel source) {
        RecommendUser u = new RecommendUser();
        u.id = source.readInt();
        u.gender = source.readString();
        u.userName = source.readString();
        u.headImageUrl = source.readString();
        // Only a stored 0 yields true, matching the inverted encoding on the writing side; any
        // other byte reads as false.
        u.visible = (source.readByte() == 0);
        u.followed = (source.readByte() == 0);
        u.joinTime = source.readLong();
        u.postCount = source.readInt();
        u.fansCount = source.readInt();
        u.followCount = source.readInt();

        return u;
    }

    @Override
    public RecommendUser[] newArray(int size) {
        return new RecommendUser[size];
    }
}
