/*
 * Supplies list rows for a list of comments. getView recycles a cell whose CommentViewHolder is
 * kept in the view tag, and bind fills that holder from the comment at the given position. It
 * loads the avatar and media thumbnail through ImageLoader, and reports each unread comment once
 * through notifyListener before flagging it read. The holder routes clicks on the avatar, media
 * area, row and reply link to whichever listener set on the adapter matches, and a listener left
 * unset makes that click do nothing.
 */
package com.beltazo.tourvids.self.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.VidgoApplication;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.callback.ItemClickListener;
import com.beltazo.tourvids.network.RequestManager;
import com.beltazo.tourvids.self.sysinfo.CommentItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CommentsAdapter extends BaseListAdapter implements View.OnClickListener {
	/**
	 * The pattern gives 24-hour time to the second, rendered in the device's default time zone.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Held by reference. getCount treats null as empty, but getItem and bind index into it
	 * directly, so a position must be below its size.
	 */
	private ArrayList<CommentItem> comments;

	private CommentReplyListener replyListener;
	private ItemClickListener mediaListener;
	private CommentMediaClickListener mediaClickListener;

	/**
	 * Taken from the application context, not from the context passed to the constructor.
	 */
	private LayoutInflater inflater = (LayoutInflater) VidgoApplication
			.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	public CommentsAdapter(Context context, ArrayList<CommentItem> comments) {
		this.comments = comments;
	}

	public void setMediaListener(ItemClickListener listener) {
		this.mediaListener = listener;
	}

	public void setMediaClickListener(CommentMediaClickListener listener) {
		this.mediaClickListener = listener;
	}

	public void setReplyListener(CommentReplyListener listener) {
		this.replyListener = listener;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list shows nothing instead of failing.
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list content changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder = null;
		// On first use the cell is inflated and its holder cached in the tag; recycled cells reuse
		// the holder, so the findViewById lookups run once per cell.
		if (convertView == null) {
			// With no root given, the cell's own layout_ attributes from the XML are not applied
			// against a parent.
			convertView = inflater.inflate(R.layout.comments_list_cell, null);
			holder = new CommentViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}

		// bind overwrites every field, so a recycled cell shows the new position's data and not
		// the old one's.
		holder.bind(position);

		return convertView;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * One holder serves as click listener for four views. It keeps the comment and position of the
	 * last bind, so clicks on a recycled cell act on the row currently shown.
	 */
	class CommentViewHolder implements View.OnClickListener {
		private ImageView headView;
		private ImageView videoView;
		private TextView nicknameView;
		private TextView timeView;
		private TextView detailView;
		private TextView desView;
		private TextView replyView;
		private CommentItem comment;
		private LinearLayout layout;
		private LinearLayout mediaLayout;
		/**
		 * Passed as the preview bitmap on media and row clicks, and may be null there. This class
		 * never assigns it, while the holder itself is handed to CommentImageListener during bind.
		 */
		Bitmap mediaBitmap;
		private int position;

		public CommentViewHolder(View view) {
			headView = (ImageView) view.findViewById(R.id.comment_head);
			videoView = (ImageView) view.findViewById(R.id.comment_video);
			nicknameView = (TextView) view.findViewById(R.id.comment_nickname);
			timeView = (TextView) view.findViewById(R.id.comment_time);
			desView = (TextView) view.findViewById(R.id.comment_des);
			replyView = (TextView) view.findViewById(R.id.comment_reply);
			detailView = (TextView) view.findViewById(R.id.comment_detail);
			mediaLayout = (LinearLayout) view
					.findViewById(R.id.comment_media_layout);
			layout = (LinearLayout) view.findViewById(R.id.comment_layout);

			// All four views share this holder as their listener, and onClick tells them apart by
			// view id.
			headView.setOnClickListener(this);
			mediaLayout.setOnClickListener(this);
			layout.setOnClickListener(this);
			replyView.setOnClickListener(this);
		}

		public void bind(int position) {
			// Stored before anything else so onClick reads the row now shown.
			this.position = position;
			this.comment = comments.get(position);

			String url = comments.get(position).getUser().getHeadImageUrl();
			// TextUtils.isEmpty covers both null and an empty URL. The fallback also replaces any
			// avatar left over from a recycled row.
			if (!TextUtils.isEmpty(url)) {
				ImageLoader.getInstance().displayImage(url,
						headView, RequestManager.getDisplayOptions());
			} else {
				headView.setImageResource(R.drawable.male_head_small);
			}

			// The thumbnail URL is not checked before loading, and this holder is passed to
			// CommentImageListener along with the load.
			ImageLoader.getInstance().displayImage(
					comments.get(position).getMedia().getThumbnailUrl(),
					videoView, RequestManager.getDisplayOptions(),
					new CommentImageListener(this));
			nicknameView.setText(comments.get(position).getUser().getUserName());
			// getTime is taken as epoch milliseconds by new Date(long).
			timeView.setText(dateFormat.format(new Date(comments
					.get(position).getTime())));
			detailView.setText(comments.get(position).getContent());
			desView.setText(comments.get(position).getMedia().getTitle());

			// notifyListener runs before the flag is set, so rebinding the same item while
			// scrolling does not report it again. For example, an unread comment first triggers
			// notifyListener(id, 1); after scrolling away and back, isRead is true and nothing
			// more is sent.
			if (!comments.get(position).isRead()) {
				notifyListener(comment.getCommentId(), 1);
				comments.get(position).setRead(true);
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comment_head:
				// listener is not a field of this class, so it comes from BaseListAdapter.
				if (listener != null) {
					listener.onUserClick(comment.getUser());
				}
				break;
			case R.id.comment_media_layout:
				if (mediaListener != null) {
					// The second argument is always 0 here.
					mediaListener.onItemClick(comment.getMedia(),0,mediaBitmap);
				}
				break;
			case R.id.comment_layout:
				if (mediaClickListener != null) {
					mediaClickListener.onMediaClick(comment.getMedia(), mediaBitmap);
				}
				break;
			case R.id.comment_reply:
				if (replyListener != null) {
					// The position from the last bind, which the caller can use to index its own
					// list.
					replyListener.onReplyClick(position);
				}
				break;
			}
		}
	}

	public interface CommentReplyListener {
		public void onReplyClick(int position);
	}

	public interface CommentMediaClickListener {
		public void onMediaClick(RemoteMedia media, Bitmap preBitmap);
	}

	
}
