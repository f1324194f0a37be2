/*
 * Supplies list rows for PraiseItem entries, each showing the liking user's avatar and name, the
 * like time, and the media's thumbnail and title. getView recycles cells with a PraiseViewHolder
 * kept in the view tag. bind fills that holder, loads images through ImageLoader and reports each
 * unread item once through notifyListener. Clicks go to separate listener classes that receive the
 * holder and the adapter, which is why praise, mediaBitmap and mediaListener are package-visible.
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
import com.beltazo.tourvids.callback.ItemClickListener;
import com.beltazo.tourvids.network.RequestManager;
import com.beltazo.tourvids.self.sysinfo.PraiseItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PraisesAdapter extends BaseListAdapter implements View.OnClickListener {
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Held by reference. getCount treats null as empty, but getItem and bind index into it
	 * directly.
	 */
	private ArrayList<PraiseItem> praises;
	private LayoutInflater inflater;

	/**
	 * Package-private so PraiseMediaClickListener can read it; while null, media taps are ignored.
	 */
	ItemClickListener mediaListener;

	public PraisesAdapter(Context context, ArrayList<PraiseItem> praises) {
		this.praises = praises;

		inflater = (LayoutInflater) VidgoApplication
				.getInstance().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setMediaListener(ItemClickListener listener) {
		this.mediaListener = listener;
	}

	@Override
	public int getCount() {
		return praises == null ? 0 : praises.size();
	}

	@Override
	public Object getItem(int position) {
		return praises.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PraiseViewHolder holder = null;
		// On first use the cell is inflated and its holder cached in the tag; recycled cells reuse
		// the holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.praises_list_cell, null);
			holder = new PraiseViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PraiseViewHolder) convertView.getTag();
		}

		holder.bind(position);

		return convertView;
	}

	@Override
	public void onClick(View v) {
	}

	class PraiseViewHolder {

		private ImageView headView;
		private ImageView videoView;
		private TextView nicknameView;
		private TextView timeView;
		private TextView desView;
		private LinearLayout layout;
		private LinearLayout mediaLayout;
		/**
		 * Replaced on each bind and read by the click listeners at click time, so they act on the
		 * row currently shown.
		 */
		PraiseItem praise;
		/**
		 * Passed as the preview bitmap by PraiseMediaClickListener and may be null. This class
		 * never assigns it, while the holder goes to BitmapLoadListener in bind.
		 */
		Bitmap mediaBitmap;
		private int position;

		public PraiseViewHolder(View view) {
			headView = (ImageView) view.findViewById(R.id.praise_head);
			videoView = (ImageView) view.findViewById(R.id.praise_video);
			nicknameView = (TextView) view.findViewById(R.id.praise_nickname);
			timeView = (TextView) view.findViewById(R.id.praise_time);
			desView = (TextView) view.findViewById(R.id.praise_des);
			mediaLayout = (LinearLayout) view
					.findViewById(R.id.praise_media_layout);
			layout = (LinearLayout) view.findViewById(R.id.praise_layout);

			// Three listener objects are made once per cell; each reads the holder's current
			// fields when clicked.
			headView.setOnClickListener(new PraiseHeadClickListener(this, PraisesAdapter.this));

			mediaLayout.setOnClickListener(new PraiseMediaClickListener(this, PraisesAdapter.this));
			layout.setOnClickListener(new PraiseLayoutClickListener(this,
					PraisesAdapter.this));
		}

		private void bind(int position) {
			this.position = position;
			praise = praises.get(position);

			String url = praise.getUser().getHeadImageUrl();
			// Null or empty URLs fall back to the default avatar, which also replaces an image
			// left from a recycled row.
			if (!TextUtils.isEmpty(url)) {
				ImageLoader.getInstance().displayImage(url,
						headView, RequestManager.getDisplayOptions());
			} else {
				headView.setImageResource(R.drawable.male_head_small);
			}

			// The thumbnail URL is not checked before loading, and BitmapLoadListener receives
			// this holder.
			ImageLoader.getInstance().displayImage(
					praise.getMedia().getThumbnailUrl(),
					videoView, RequestManager.getDisplayOptions(),
					new BitmapLoadListener(this));
			nicknameView.setText(praise.getUser().getUserName());
			// The like time is taken as epoch milliseconds.
			timeView.setText(dateFormat.format(new Date(praise.getLikeTime())));
			desView.setText(praise.getMedia().getTitle());

			if (!praises.get(position).isRead()) {
				// Reported with the like id and code 3, then flagged read, so later rebinds of the
				// same item send nothing.
				notifyListener(praises.get(position).getLikeId(), 3);
				praises.get(position).setRead(true);
			}
		}
	}
}
