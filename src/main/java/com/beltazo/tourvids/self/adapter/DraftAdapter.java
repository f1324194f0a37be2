/*
 * Shows draft media items in a RecyclerView. Each row has a cover thumbnail, a play icon for
 * videos, a date, a duration for videos, and an introduce and a delete action. On every bind,
 * bindItem attaches four listener objects that each capture that row's item and report it to the
 * DraftActionListener stored in this adapter. The item list is the caller's own list; after the
 * caller changes it, it must call refresh so the rows redraw.
 */
package com.beltazo.tourvids.self.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.gallery.adapter.ThumbnailLoader;
import com.beltazo.tourvids.util.WatermarkRenderer;

import java.util.ArrayList;
import java.util.List;

public class DraftAdapter extends RecyclerView.Adapter {
    /**
     * Package-private so listener classes in this package can read it; null until setListener, and
     * DraftIntroduceClickListener checks for that before calling it.
     */
    DraftActionListener listener;

    /**
     * Its fields are filled in by createHolder, not by this constructor.
     */
    public static class DraftViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public ImageView coverImage;
        public ImageView playIcon;
        public TextView dateText;
        public TextView timeText;
        public TextView introduceText;
        public TextView deleteText;

        public DraftViewHolder(View v) {
            super(v);
        }
    }

    public interface DraftActionListener {
        void onItemClick(MediaItemBean item);
        void onItemLongClick(MediaItemBean item);
        void onIntroduceClick(MediaItemBean item);
        void onDeleteClick(MediaItemBean item);
    }

    private Context context;
    private List<MediaItemBean> items = new ArrayList<>();
    private LayoutInflater inflater;
    private ThumbnailLoader thumbnailLoader;
    /**
     * The default of 100 is replaced in the constructor.
     */
    private float thumbnailSize = 100;

    public DraftAdapter(Context context, List<MediaItemBean> items, ThumbnailLoader thumbnailLoader) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.thumbnailLoader = thumbnailLoader;
        // getDimension returns pixels as a float, and the cast when loading the thumbnail
        // truncates it, e.g. 120.75 becomes 120.
        this.thumbnailSize = this.context.getResources().getDimension(R.dimen.draft_media_thumbnail);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed through, but createHolder always inflates the same layout.
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DraftViewHolder h = (DraftViewHolder) holder;
        bindItem(h, position);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setListener(DraftActionListener listener) {
        this.listener = listener;
    }

    public DraftViewHolder createHolder(ViewGroup parent, int viewType) {
        // The view is not attached to the parent here, because RecyclerView attaches it itself.
        View v = inflater.inflate(R.layout.draft_media_cell, parent, false);
        DraftViewHolder holder = new DraftViewHolder(v);
        holder.itemLayout = (LinearLayout) v.findViewById(R.id.draft_item);
        holder.coverImage = (ImageView) v.findViewById(R.id.draft_cover);
        holder.playIcon = (ImageView) v.findViewById(R.id.draft_video_play);
        holder.dateText = (TextView) v.findViewById(R.id.draft_date);
        holder.timeText = (TextView) v.findViewById(R.id.draft_time);
        holder.introduceText = (TextView) v.findViewById(R.id.draft_introduce);
        holder.deleteText = (TextView) v.findViewById(R.id.draft_delete);

        return holder;
    }

    public void bindItem(DraftViewHolder holder, int position) {
        MediaItemBean item = items.get(position);
        // INVISIBLE rather than GONE keeps the icon's space, so photo and video rows line up.
        holder.playIcon.setVisibility(item.isVideo() ? View.VISIBLE : View.INVISIBLE);
        holder.dateText.setText(item.getDateTime());
        if (item.isVideo()) {
            holder.timeText.setText(WatermarkRenderer.formatElapsed(item.getDuration()));
        } else {
            // Holders are recycled, so without this a photo row could still show an earlier
            // video's duration.
            holder.timeText.setText("");
        }
        thumbnailLoader.loadThumbnail(item, holder.coverImage,
                (int)thumbnailSize, (int)thumbnailSize, holder.playIcon);
        // New listeners are made on each bind and capture the item rather than a position, so a
        // click reports whichever item is currently bound to the row.
        holder.itemLayout.setOnClickListener(new DraftItemClickListener(this, item));
        holder.itemLayout.setOnLongClickListener(new DraftItemLongClickListener(this, item));
        holder.introduceText.setOnClickListener(new DraftIntroduceClickListener(this, item));
        holder.deleteText.setOnClickListener(new DraftDeleteClickListener(this, item));
    }
}
