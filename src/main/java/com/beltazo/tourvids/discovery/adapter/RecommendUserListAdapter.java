/*
 * Fills a ListView with recommended users, each row showing avatar, nickname, gender icon,
 * formatted join time and a pair of follow and unfollow buttons. Rows are recycled through
 * UserViewHolder, which is kept in the row's tag and rebound to a new position on each getView.
 * Until refresh() sets loaded, a row's follow state comes from the user's own flag. After that it
 * comes from followedIds, read from the session account. followedIds, context and the holders'
 * views are package-visible so the click listeners and UnfollowCallback can update them after a
 * request returns.
 */
package com.beltazo.tourvids.discovery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.VidgoApplication;
import com.beltazo.tourvids.callback.ActionCallback;
import com.beltazo.tourvids.callback.UserClickListener;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;
import com.beltazo.tourvids.network.RequestManager;
import com.beltazo.tourvids.session.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecommendUserListAdapter extends BaseAdapter implements View.OnClickListener {
	
	/**
	 * One formatter is shared by every row; SimpleDateFormat keeps mutable state, so it should
	 * only be used from the thread that binds rows.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public interface FollowListener {
		
	}
	
	/**
	 * The same method serves follow and unfollow through the boolean; the outcome arrives through
	 * ActionCallback.onResult.
	 */
	public interface FollowRequester {
		
		public void requestFollow(final int[] uuid, boolean follow, ActionCallback callback);
	}
	
	Context context;
	private LayoutInflater inflater;
	private ArrayList<RecommendUser> users;
	/**
	 * Selects where updateFollowState reads follow state: the per-user flag while false,
	 * followedIds once true.
	 */
	private boolean loaded;
	/**
	 * Unfollowed entries are overwritten with -1 instead of removed, so the array length stays the
	 * same and a stored followIndex still points at the same slot.
	 */
	int[] followedIds;
	private FollowListener followListener;
	FollowRequester followRequester;
	UserClickListener profileListener;
	
	public RecommendUserListAdapter(Context context, 
			ArrayList<RecommendUser> users) {
		this.context = context;
		this.inflater = (LayoutInflater) VidgoApplication.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.users = users;
		this.followedIds = SessionManager.getInstance().getAccount().getFollowedIds();
	}
	
	/**
	 * Does not redraw by itself; rows pick up the new state the next time they are bound.
	 */
	public void refresh() {
		loaded = true;
		followedIds = SessionManager.getInstance().getAccount().getFollowedIds();
	}
	
	public void setProfileListener(UserClickListener profileListener) {
		this.profileListener = profileListener;
	}
	
	public void setFollowRequester(FollowRequester followRequester) {
		this.followRequester = followRequester;
	}
	
	public void setFollowListener(FollowListener followListener) {
		this.followListener = followListener;
	}

	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) { 
		return users.get(position); 
	} 
	@Override
	public long getItemId(int position) { 
		return position; 
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		UserViewHolder holder;
		// A new row gets a holder stored in its tag; a recycled row reuses the holder already
		// there.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.focus_recommend_usr_list_cell, null);
			holder = new UserViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (UserViewHolder) convertView.getTag();
		}
		holder.bind(position);
		return convertView;
	}
	
	class UserViewHolder {
		public ImageView avatar;
        public TextView nickname;
        public TextView description;
        public ImageView gender;
		public LinearLayout unfollowedView;
		public LinearLayout followedView;

		// index of this user in followedIds, -1 while unknown
		int followIndex = -1;
        
        public int position;
        public RecommendUser user;


		public UserViewHolder(View view) {
        	avatar = (ImageView) view.findViewById(R.id.focus_recommend_head);
            nickname = (TextView)view.findViewById(R.id.focus_recommend_nickname);
            gender = (ImageView)view.findViewById(R.id.focus_recommend_gender);
            description = (TextView)view.findViewById(R.id.focus_recommend_des);
            
            followedView = (LinearLayout)view.findViewById(R.id.focus_yes);
            unfollowedView = (LinearLayout)view.findViewById(R.id.focus_no);
            // The listeners are created once per holder and get the holder itself, so after a
            // rebind a click acts on the holder's current user.
            followedView.setOnClickListener(new UnfollowClickListener(this, RecommendUserListAdapter.this));
            unfollowedView.setOnClickListener(new FollowClickListener(this, RecommendUserListAdapter.this));
            avatar.setOnClickListener(new ProfileClickListener(this, RecommendUserListAdapter.this));
        }
		
		/**
		 * Your own account hides both buttons. Otherwise exactly one of followedView and
		 * unfollowedView is made visible.
		 */
		private void updateFollowState() {
			boolean followed = false;
			// Reset first so a recycled holder never keeps the index of the user it showed before.
			followIndex = -1;
			int userId = user.getId();
			// The account stores its user id as a string, so user id 42 is compared as "42".
			if (String.valueOf(userId).equals(SessionManager.getInstance().getAccount().getUserId())) {
				followedView.setVisibility(View.INVISIBLE);
				unfollowedView.setVisibility(View.INVISIBLE);
				return;
			}
			if (loaded) {
				if (followedIds != null) {
					// Linear scan; the matching slot is kept in followIndex so UnfollowCallback
					// can clear it without searching again.
					for (int i = 0; i < followedIds.length; i++) {
						if (userId == followedIds[i]) {
							followed = true;
							followIndex = i;
							break;
						}
					}
				}
				unfollowedView.setVisibility(followed ? View.INVISIBLE : View.VISIBLE);
				followedView.setVisibility(followed ? View.VISIBLE : View.INVISIBLE);
			} else {
				followedView.setVisibility(user.isFollowed() ? View.VISIBLE : View.INVISIBLE);
				unfollowedView.setVisibility(user.isFollowed() ? View.INVISIBLE : View.VISIBLE);
			}
		}
		
		/**
		 * Called again by UnfollowCallback once a result arrives.
		 */
		void setButtonsEnabled(boolean enabled) {
			unfollowedView.setEnabled(enabled);
			followedView.setEnabled(enabled);
		}
		
		public void bind(int position) {
            this.position = position;
            
            user = users.get(this.position);
            
            updateFollowState();

            // An empty gender hides the icon; "0" shows the female flag and any other value shows
            // the male flag.
            if (!TextUtils.isEmpty(user.getGender())) {
				gender.setVisibility(View.VISIBLE);
				if (user.getGender().equals("0")) {
					gender.setImageResource(R.drawable.female_flag);
				} else {
					gender.setImageResource(R.drawable.male_flag);
				}
			} else {
				gender.setVisibility(View.GONE);
			}
			nickname.setText(user.getUserName());
			// The join time is treated as milliseconds since the epoch and formatted in the
			// device's default time zone.
			description.setText(DATE_FORMAT.format(new Date(user.getJoinTime())));
			
			String gender = user.getGender();
			if (!TextUtils.isEmpty(user.getHeadImageUrl())) {
				// The gender is passed along to the load listener with the holder.
				ImageLoader.getInstance().displayImage(user.getHeadImageUrl(), avatar, 
						RequestManager.getDisplayOptions(), new AvatarLoadListener(this, gender));
			} else {
				// Without an avatar URL, an empty gender or "1" picks the male placeholder and any
				// other value picks the female one.
				avatar.setImageResource(TextUtils.isEmpty(gender) || gender.equals("1") ? 
						R.drawable.male_head_small : R.drawable.female_head_small);
			}
        }

	}

	@Override
	public void onClick(View v) {
	}
	
}
