package com.beltazo.tourvids.gallery.adapter;

import android.widget.ImageView;

import com.beltazo.tourvids.beans.MediaItemBean;

/** Loads a media item's thumbnail into an image view in the background; the overlay (play icon) shows for videos. */
public interface ThumbnailLoader {
    void loadThumbnail(MediaItemBean item, ImageView target, int width, int height, ImageView overlay);
}
