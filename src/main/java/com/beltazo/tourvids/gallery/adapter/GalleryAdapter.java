/*
 * Backs a list of local media with one row per item, half the screen width tall, whose thumbnail
 * comes from MediaLoader and whose centred play icon shows only for videos. Rows are reused:
 * getView builds the frame once, with the thumbnail as child 0 and the icon as child 1, then
 * rebinds both for each position. setFlinging pauses the loader during fast scrolls, and release
 * drops the list and the listener so the adapter reports zero rows.
 */
package com.beltazo.tourvids.gallery.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.gallery.loader.MediaLoader;

import java.util.List;

/** The local media list: one row per item with its thumbnail (a play icon on videos); a click goes to the listener. */
public class GalleryAdapter extends BaseAdapter {
    /**
     * A raw list of MediaItemBean; getView casts each element, so an element of any other type
     * fails there.
     */
    private List mediaItems;
    private final MediaLoader loader;
    private GalleryItemListener itemListener;

    public GalleryAdapter(List mediaItems, MediaLoader loader) {
        this.mediaItems = mediaItems;
        this.loader = loader;
    }

    public void setItemListener(GalleryItemListener listener) {
        this.itemListener = listener;
    }

    public void setFlinging(boolean flinging) {
        if (loader != null) {
            loader.setPaused(flinging);
        }
    }

    public void release() {
        mediaItems = null;
        itemListener = null;
    }

    @Override
    public int getCount() {
        return mediaItems == null ? 0 : mediaItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Must not be called after release(), when the list is null.
        return mediaItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // A non-null convertView must be a row built below, because the child indexes 0 and 1
        // depend on that order.
        FrameLayout row = (FrameLayout) convertView;
        if (row == null) {
            // The row height is half the display width, e.g. a 1080 px wide screen gives 540 px
            // rows.
            int height = context.getResources().getDisplayMetrics().widthPixels / 2;
            row = new FrameLayout(context);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            ImageView thumb = new ImageView(context);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView play = new ImageView(context);
            play.setImageResource(R.drawable.play);
            row.addView(play, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        final MediaItemBean item = (MediaItemBean) getItem(position);
        ImageView thumb = (ImageView) row.getChildAt(0);
        ImageView play = (ImageView) row.getChildAt(1);
        // Cleared first so a reused row does not show the previous item's picture while the new
        // one loads.
        thumb.setImageDrawable(null);
        play.setVisibility(item.isVideo() ? View.VISIBLE : View.INVISIBLE);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        if (loader != null) {
            // Asks for width by width/2 to match the row, e.g. 1080 by 540; the loader tags the
            // thumb with the item's path, so a late result for an earlier item is dropped.
            loader.loadThumbnail(item, thumb, width, width / 2, play);
        }
        // A new listener per bind captures this position and item, and itemListener is read at
        // click time, so release() turns clicks off.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(position, item);
                }
            }
        });
        return row;
    }
}
