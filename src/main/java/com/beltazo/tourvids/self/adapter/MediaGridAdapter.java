/*
 * Fills a RecyclerView grid of media thumbnails from a list of MediaItemBean. Binding tags each
 * cell's root view with its bean, requests the thumbnail through AppManager, and makes the adapter
 * the cell's click handler. A tap therefore reaches MediaItemClickListener as the cell view, whose
 * tag holds the bean. When RecyclerView recycles a cell, that same tag gives the path whose bitmap
 * is released from ThumbnailCache.
 */
package com.beltazo.tourvids.self.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.util.AppManager;
import com.beltazo.tourvids.util.ThumbnailCache;

import java.util.List;

public class MediaGridAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Looks up the four child views once per inflated cell, so binding does not search the view
     * tree again.
     */
    public static class MediaViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public ImageView thumbnail;
        public ImageView videoIndicator;
        public TextView durationText;

        public MediaViewHolder(View v) {
            super(v);

            progressBar = (ProgressBar) v.findViewById(R.id.activityPhotoGallerySingleAlbumModeChildBaseCell_progressBar_loading);
            thumbnail = (ImageView) v.findViewById(R.id.activityPhotoGallerySingleAlbumModeChildBaseCell_iv_image);
            videoIndicator = (ImageView) v.findViewById(R.id.activityPhotoGallerySingleAlbumModeChildBaseCell_iv_videoIndicator);

            durationText = (TextView) v.findViewById(R.id.activityPhotoGallerySingleAlbumModeChildBaseCell_tv_duration);
        }
    }

    /**
     * Receives the clicked cell view rather than the bean; the bean is that view's tag, set in
     * bindItem.
     */
    public interface MediaItemClickListener {
        void onItemClick(View view);
    }

    private List<MediaItemBean> items = null;
    private Context context = null;
    private MediaItemClickListener itemClickListener = null;

    public MediaGridAdapter(Context context, List<MediaItemBean> items) {
        this.context = context;
        this.items = items;

        AppManager.getInstance().setEnabled(true);
    }

    public void setItemClickListener(MediaItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        MediaViewHolder mediaHolder = (MediaViewHolder) holder;
        recycleHolder(mediaHolder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        MediaViewHolder mediaHolder = (MediaViewHolder) holder;
        detachHolder(mediaHolder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MediaViewHolder holder = createHolder(parent, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaViewHolder h = (MediaViewHolder) holder;
        bindItem(h, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        MediaViewHolder mediaHolder = (MediaViewHolder) holder;
        cancelLoading(mediaHolder);
    }

    @Override
    public int getItemCount() {
        // without items, ten empty cells are shown
        return items == null ? 10 : items.size();
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v);
        }
    }

    /**
     * The attach and detach hooks are empty, though RecyclerView still reaches them through the
     * overrides above.
     */
    public void recycleHolder(MediaViewHolder holder) {}

    public void detachHolder(MediaViewHolder holder){}

    /**
     * Reads the bean tagged in bindItem; a cell that was never bound with a bean has no tag and
     * releases nothing.
     */
    public void cancelLoading(MediaViewHolder holder) {
        MediaItemBean bean = (MediaItemBean) holder.itemView.getTag();
        if (bean != null) {
            ThumbnailCache.getInstance().releaseBitmap(bean.getPath(), false);
        }
    }


    public MediaViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so the parent's layout params apply, while RecyclerView
        // itself adds the view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_photo_gallery_single_album_mode_child_basecell, parent, false);
        MediaViewHolder holder = new MediaViewHolder(v);

        return holder;
    }

    public void bindItem(MediaViewHolder holder, int position) {
        // With a null list no cell is bound, so the ten cells from getItemCount keep the layout's
        // default look and get no click handler. A null bean in the list likewise leaves its cell
        // as it was.
        if (items != null) {
            MediaItemBean bean = items.get(position);
            if (bean != null) {
                // Video cells show the indicator and a constant duration text. Other cells hide
                // both with INVISIBLE, which keeps their space in the layout.
                if (bean.isVideo()) {
                    holder.videoIndicator.setVisibility(View.VISIBLE);

                    holder.durationText.setText("00000000");
                    holder.durationText.setVisibility(View.VISIBLE);
                } else {
                    holder.videoIndicator.setVisibility(View.INVISIBLE);

                    holder.durationText.setVisibility(View.INVISIBLE);
                }
                // cancelLoading reads the bean back from this tag when the cell is recycled, and
                // the click listener receives this tagged view.
                holder.itemView.setTag(bean);

                AppManager.getInstance().loadThumbnail(bean, holder.thumbnail, holder.progressBar);

                holder.itemView.setOnClickListener(this);
            }
        }
    }

}
