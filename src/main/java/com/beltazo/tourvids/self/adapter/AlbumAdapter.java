/*
 * Lists photo albums in a BaseAdapter, one row per key of a map from bucket name to that bucket's
 * media items. The constructor takes a snapshot of the map's keys in bucketNames, in the map's
 * iteration order. For each row, getView looks up the name in that list and the items in the map,
 * then shows the name, the item count and a thumbnail of the first item loaded through AppManager.
 * Row views are reused through a view holder kept in each view's tag.
 */
package com.beltazo.tourvids.self.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.util.AppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlbumAdapter extends BaseAdapter {

    private Context context = null;
    private LayoutInflater inflater = null;

    private HashMap<String, List<MediaItemBean>> bucketMap = null;
    private List<String> bucketNames = null;

    public AlbumAdapter(Context context, HashMap<String, List<MediaItemBean>> bucketMap) {
        // With a null context nothing is stored, so getCount returns 0 and the adapter shows no
        // rows.
        if (context != null) {
            this.context = context;
            this.bucketMap = bucketMap;

            if (this.context != null && this.bucketMap != null) {
                bucketNames = getBucketNames(this.bucketMap);
            }

            AppManager.getInstance().setEnabled(true);
        }
    }

    /**
     * Builds a fresh list on every call; a null or empty map gives an empty list, never null.
     * HashMap order is unspecified, so row order can differ from insertion order.
     */
    public synchronized List<String> getBucketNames(HashMap<String, List<MediaItemBean>> bucketMap) {
        List<String> bucketNames = new ArrayList<String>();

        if (bucketMap != null && bucketMap.size() > 0) {
            Iterator<Map.Entry<String, List<MediaItemBean>>> iterator = bucketMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<MediaItemBean>> entry = iterator.next();

                bucketNames.add(entry.getKey().toString());
            }
        }

        return bucketNames;
    }

    @Override
    public int getCount() {
        return bucketMap != null ? bucketMap.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return bucketNames != null ? bucketNames.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder = null;

        // The first use of a row view inflates the cell and caches its four child views in a
        // holder stored as the tag; later calls reuse that holder instead of searching the view
        // tree again.
        if (convertView == null) {
            holder = new AlbumViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.choose_photo_gallery_bucket_basecell, null);
            holder.image = (ImageView)convertView.findViewById(R.id.choose_photo_gallery_bucket_image);
            holder.albumName = (TextView)convertView.findViewById(R.id.choose_photo_gallery_bucket_albumName);
            holder.albumSize = (TextView)convertView.findViewById(R.id.choose_photo_gallery_bucket_albumSize);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.choose_photo_gallery_bucket_loading);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder)convertView.getTag();
        }

        int size = 0;
        // A position past the end of the name list gives a null name. HashMap.get(null) then finds
        // no items, so the row shows empty name text and a count of "0".
        String bucketName = bucketNames != null && position < bucketNames.size() ? bucketNames.get(position) : null;

        List<MediaItemBean> files = bucketMap.get(bucketName);
        if (files != null) {
            size = files.size();

            // Example: a bucket of 3 items loads the thumbnail of item 0 and shows "3", while an
            // empty bucket hides the spinner and shows "0".
            if (size > 0) {
                // the first item of the bucket serves as its cover
                MediaItemBean bean = files.get(0);
                AppManager.getInstance().loadThumbnail(bean, holder.image, holder.progress);
            } else {
                holder.progress.setVisibility(View.INVISIBLE);
            }
        }

        holder.albumName.setText(bucketName);
        holder.albumSize.setText(Integer.toString(size));

        return convertView;
    }

    private class AlbumViewHolder {
        ImageView image;
        TextView albumName;
        TextView albumSize;
        ProgressBar progress;
    }
}
