/*
 * Shows one cover image per RemoteMedia in a RecyclerView. createHolder inflates recommend_media
 * and finds the cover view. bindMedia sizes the cover against the fixed mediaHeight, sets margins
 * from the item's position and loads the thumbnail through the shared ImageLoader. Each cover
 * carries its position as a tag, and the adapter's own onClick passes that position to the
 * registered ItemClickListener.
 */
package com.beltazo.tourvids.discovery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.callback.ItemClickListener;
import com.beltazo.tourvids.network.RequestManager;

import java.util.ArrayList;

public class MediaRecyclerAdapter extends RecyclerView.Adapter implements View.OnClickListener {
	
	/**
	 * cover is set once in createHolder; media is replaced on every bind.
	 */
	public static class MediaViewHolder extends RecyclerView.ViewHolder {

        public ImageView cover;
        public RemoteMedia media;
		public MediaViewHolder(View itemView) {
			super(itemView);
		}

    }
	
	private LayoutInflater inflater;
	private int mediaHeight;
	private int cellSpacing;
	private int margin;
	private ItemClickListener clickListener;
	private ArrayList<RemoteMedia> items;
	
	public MediaRecyclerAdapter(Context context, ArrayList<RemoteMedia> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		mediaHeight = context.getResources().getDimensionPixelOffset(R.dimen.recommend_media_height);
		cellSpacing = context.getResources().getDimensionPixelOffset(R.dimen.recommend_cell_interval);
		margin = context.getResources().getDimensionPixelOffset(R.dimen.recommend_margin);
	}
	

	/**
	 * The list is held by reference, so a caller changes it in place and then calls this to redraw
	 * every row.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindMedia((MediaViewHolder) holder, position);
	}
	
	public void setClickListener(ItemClickListener listener) {
		this.clickListener = listener;
	}
	
	public void bindMedia(MediaViewHolder holder, int position) {
		holder.media = items.get(position);
		final int width = holder.media.getHeight();
		final int height = holder.media.getWidth();
		
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.cover.getLayoutParams();
		// If either dimension is zero, the width from the inflated layout is kept and no division
		// by zero happens.
		if (width != 0 && height != 0) {
			layoutParams.width = width * mediaHeight / height;
		}
		// Only the first item gets the outer margin on its left, and only the last gets it on its
		// right. With three items, positions 0 and 1 end in cellSpacing and position 2 ends in
		// margin.
		int right = (position == items.size()-1 ? margin : cellSpacing);
		layoutParams.setMargins(position == 0 ? margin : 0, 0, right, 0);
		
		holder.cover.setLayoutParams(layoutParams);
		ImageLoader.getInstance().displayImage(items.get(position).getThumbnailUrl(), holder.cover, RequestManager.getDisplayOptions());
		
		// The tag is rewritten on each bind, so a recycled view reports its current position to
		// onClick.
		holder.cover.setTag(position);
		holder.cover.setOnClickListener(this);		
	}
	
	public MediaViewHolder createHolder(ViewGroup parent, int viewType) {
		View v = inflater.inflate(R.layout.recommend_media, parent , false);
		MediaViewHolder holder = new MediaViewHolder(v);
		holder.cover = (ImageView) v.findViewById(R.id.media_cover);
		return holder;
	}

	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			// The listener gets only the position; the view and third argument are null.
			clickListener.onItemClick(null, (Integer)v.getTag(), null);
		}
	}

}
