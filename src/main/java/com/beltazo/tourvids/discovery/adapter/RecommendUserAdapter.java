/*
 * Shows recommended users as a RecyclerView row of avatar images. Every avatar uses this adapter
 * as its click listener. Binding stores the row's RecommendItem in the avatar's tag, and onClick
 * reads it back and hands it to the OnItemClickListener.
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
import com.beltazo.tourvids.discovery.recommend.RecommendItem;
import com.beltazo.tourvids.network.RequestManager;

import java.util.ArrayList;

public class RecommendUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements View.OnClickListener {
	
	public class UserViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatar;

        public UserViewHolder(View itemView) {
			super(itemView);
		}

    }
	
	private LayoutInflater inflater;
	private int mediaHeight;
	private int cellSpacing;
	/**
	 * Outer margin placed left of the first avatar and right of the last.
	 */
	private int margin;
	private OnItemClickListener listener;
	private ArrayList<RecommendItem> users;
	
	public interface OnItemClickListener {
		
		public void onItemClick(RecommendItem user);
	}
	
	public RecommendUserAdapter(Context context, ArrayList<RecommendItem> users) {
		this.inflater = LayoutInflater.from(context);
		this.users = users;
		mediaHeight = context.getResources().getDimensionPixelOffset(R.dimen.recommend_media_height);
		cellSpacing = context.getResources().getDimensionPixelOffset(R.dimen.recommend_cell_interval);
		margin = context.getResources().getDimensionPixelOffset(R.dimen.recommend_margin);
	}
	

	/**
	 * The adapter keeps the caller's list itself, so call this after changing that list in place.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindUser((UserViewHolder) holder, position);
	}
	
	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	
	public void bindUser(UserViewHolder holder, int position) {
		// The cast needs the avatar's parent in the recommend_rem layout to be a LinearLayout.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.avatar.getLayoutParams();
		// Example with 3 users: position 0 gets margin left and cellSpacing right, position 1 gets
		// 0 and cellSpacing, position 2 gets 0 and margin; a single user gets margin on both
		// sides.
		int right = (position == users.size()-1 ? margin : cellSpacing);
		layoutParams.setMargins(position == 0 ? margin : 0, 0, right, 0);
		holder.avatar.setLayoutParams(layoutParams);
		ImageLoader.getInstance().displayImage(users.get(position).getImageUrl(), holder.avatar, RequestManager.getDisplayOptions());
		
		// Reset on every bind so a reused holder's tap reports its current item.
		holder.avatar.setTag(users.get(position));
	}
	
	public UserViewHolder createHolder(ViewGroup parent, int viewType) {
		View v = inflater.inflate(R.layout.recommend_rem, parent , false);
		UserViewHolder holder = new UserViewHolder(v);
		holder.avatar = (ImageView) v.findViewById(R.id.recommend_rem_img);
		holder.avatar.setOnClickListener(this);
		return holder;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onItemClick((RecommendItem)v.getTag());
		}
	}

}
