/*
 * Receives a click on a gallery row with its position and media item.
 */
package com.beltazo.tourvids.gallery.adapter;

import com.beltazo.tourvids.beans.MediaItemBean;

public interface GalleryItemListener {
    void onItemClick(int position, MediaItemBean item);
}
