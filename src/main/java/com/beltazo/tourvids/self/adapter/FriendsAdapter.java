/*
 * Supplies list rows for friend entries, each with an avatar, a name, the user's join time and a
 * follow or unfollow control. The adapter keeps the signed-in account's followed user ids, read
 * from SessionManager at construction and again in refreshFollowedIds. FriendViewHolder compares
 * each row's user against those ids to decide which control to show. The click listeners made in
 * the holder constructor receive both the holder and this adapter, which is why followedIds,
 * context and the holder's layouts and followIndex are package-visible; UnfollowCallback uses them
 * once a reply arrives.
 */
package com.beltazo.tourvids.self.adapter;

import android.content.Context;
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
import com.beltazo.tourvids.network.RequestManager;
import com.beltazo.tourvids.self.sysinfo.FriendItem;
import com.beltazo.tourvids.session.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FriendsAdapter extends BaseListAdapter implements View.OnClickListener {
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private LayoutInflater inflater;

	ArrayList<FriendItem> friends;
	Context context;
	/**
	 * An entry set to -1 by UnfollowCallback no longer matches any user. When null, no row shows
	 * as followed.
	 */
	int[] followedIds;

	public FriendsAdapter(Context context, ArrayList<FriendItem> friends) {
		this.context = context;
		inflater = (LayoutInflater) VidgoApplication
				.getInstance().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);

		this.friends = friends;
		// Requires a current account in SessionManager when the adapter is built.
		followedIds = SessionManager.getInstance()
				.getAccount().getFollowedIds();
	}

	/**
	 * Rows pick up the new ids only when next bound, since updateFollowState runs from bind.
	 */
	public void refreshFollowedIds() {
		followedIds = SessionManager.getInstance()
				.getAccount().getFollowedIds();
	}

	@Override
	public int getCount() {
		return friends == null ? 0 : friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.friends_new_list_cell, null);
			holder = new FriendViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (FriendViewHolder) convertView.getTag();
		}

		holder.bind(position);

		return convertView;
	}

	@Override
	public void onClick(View v) {
	}

	class FriendViewHolder {
		private ImageView headView;
		private TextView nicknameView;
		private TextView timeView;
		LinearLayout followYesLayout;
		LinearLayout followNoLayout;

		/**
		 * The index in followedIds of this row's user, or -1 until a match is found.
		 */
		int followIndex = -1;
		int position;

		public FriendViewHolder(View view) {
			headView = (ImageView) view.findViewById(R.id.friend_new_head);
			nicknameView = (TextView) view.findViewById(R.id.friend_new_nickname);
			timeView = (TextView) view.findViewById(R.id.friend_time);
			followYesLayout = (LinearLayout) view
					.findViewById(R.id.focus_yes);
			followNoLayout = (LinearLayout) view
					.findViewById(R.id.focus_no);

			// Each listener gets this holder and the adapter, so at click time it can read the
			// row's current state and the shared followedIds.
			followYesLayout.setOnClickListener(new UnfollowClickListener(this, FriendsAdapter.this));

			followNoLayout.setOnClickListener(new FollowClickListener(this, FriendsAdapter.this));

			headView.setOnClickListener(new FriendHeadClickListener(this, FriendsAdapter.this));
		}

		private void updateFollowState() {
			int userId = friends.get(position).getUser().getId();
			// For the signed-in user's own row both controls are hidden; INVISIBLE keeps their
			// space in the layout.
			if (userId == SessionManager.getInstance()
					.getAccount().getId()) {
				followYesLayout.setVisibility(View.INVISIBLE);
				followNoLayout.setVisibility(View.INVISIBLE);
			} else {
				boolean isFollowed = false;
				// A linear scan where the first match wins. With followedIds {7, 12, 30} and
				// userId 12, isFollowed becomes true and followIndex becomes 1.
				if (followedIds != null) {
					for (int i = 0; i < followedIds.length; i++) {
						if (userId == followedIds[i]) {
							isFollowed = true;
							followIndex = i;
							break;
						}
					}
				}

				// Exactly one of the two controls ends up visible.
				followNoLayout
						.setVisibility(isFollowed ? View.INVISIBLE : View.VISIBLE);
				followYesLayout
						.setVisibility(isFollowed ? View.VISIBLE : View.INVISIBLE);
			}

		}

		/**
		 * UnfollowCallback calls this with true once a result arrives.
		 */
		void setFollowEnabled(boolean enabled) {
			followNoLayout.setEnabled(enabled);
			followYesLayout.setEnabled(enabled);
		}

		public void bind(int position) {
			this.position = position;

			String url = friends.get(position).getUser().getHeadImageUrl();
			if (!TextUtils.isEmpty(url)) {
				ImageLoader.getInstance().displayImage(url,
						headView, RequestManager.getDisplayOptions());
			} else {
				headView.setImageResource(R.drawable.male_head_small);
			}
			nicknameView.setText(friends.get(position).getUser().getUserName());
			// Shows the user's join time, read as epoch milliseconds.
			timeView.setText(dateFormat.format(new Date(friends.get(position)
					.getUser().getJoinTime())));

			if (!friends.get(position).isRead()) {
				// Reported with the concern id and code 2, and flagged read afterwards so a rebind
				// does not report it again.
				notifyListener(friends.get(position).getConcernId(), 2);
				friends.get(position).setRead(true);
			}
			// Runs last, so the controls reflect the followedIds held at this bind.
			updateFollowState();
		}
	}
}
