/*
 * Shows the list of accounts a user follows (query type 0) or that follow the user (type 1), for
 * the signed-in account or for another user given in the launch intent. onCreate binds the views
 * and turns off pull-to-refresh before setupList reads the intent extras, sets the title and
 * starts fetchUsers, which sends a request whose response and error listeners are handed this
 * activity. Follow and unfollow taps from the adapter come back through requestFollow. Leaving the
 * screen runs updateOwnCount, which can overwrite the session's following count. syncCounts raises
 * stored counts to the loaded list size.
 */
package com.beltazo.tourvids.self.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltazo.tourvids.Login3rdActivity;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.callback.ActionCallback;
import com.beltazo.tourvids.callback.CommentsLoadListener;
import com.beltazo.tourvids.callback.UserClickListener;
import com.beltazo.tourvids.discovery.adapter.RecommendUserListAdapter;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;
import com.beltazo.tourvids.map.data.MediaInfoManager;
import com.beltazo.tourvids.network.GsonRequest;
import com.beltazo.tourvids.network.RequestManager;
import com.beltazo.tourvids.requestBean.fans.FansRequest;
import com.beltazo.tourvids.self.sysinfo.SysInfoManager;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.thirdparty.api.RequestUrls;
import com.beltazo.tourvids.util.NetUnavailableView;

import java.util.ArrayList;

public class FansActivity extends Login3rdActivity
implements View.OnClickListener, CommentsLoadListener,
UserClickListener, RecommendUserListAdapter.FollowRequester {
	
	private ImageView backButton;
	private TextView titleView;
	PullToRefreshListView listView;
	RecommendUserListAdapter adapter;
	
	private boolean isSelf;
	/**
	 * 判断是否需要在出栈的时候刷新
	 */
	private boolean fromNetwork;
	/**
	 * Own following count read from the session at setup; updateOwnCount only writes a new count
	 * when the list has at least this many entries.
	 */
	private int savedCount;
	/**
	 * Set when a profile is opened from the list; onRestart then refreshes the adapter once and
	 * clears it.
	 */
	private boolean needsRefresh;
	ArrayList<RecommendUser> users = new ArrayList<>();
	private int queryType = 0;  // 0: query following, 1:query followers
	private int userId = 0;
	int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initProcessingBar looks up views, and setupList needs the
		// listView found there, so these three calls must stay in this order.
		setContentView(R.layout.activity_fans);
		initProcessingBar();
		setupList();
	}
	
	private void setupList() {
		adapter = new RecommendUserListAdapter(this, users);
		adapter.setProfileListener(this);
		adapter.setFollowRequester(this);
		listView.setAdapter(adapter);
		
		Intent intent = getIntent();
		if (intent != null) {
			queryType = intent.getIntExtra("QUERY_TYPE", 0);  // 0 - followed, 1 - fans
			// Without a USER_ID extra the list belongs to the signed-in account, so isSelf becomes
			// true.
			userId = intent.getIntExtra("USER_ID", SessionManager.getInstance().getAccount().getId());
			isSelf = (userId == SessionManager.getInstance().getAccount().getId());
			if (!isSelf) {
				String userNickName = intent.getStringExtra("USER_NICK_NAME");
				// Title is the genitive string followed by the following or followers string, with
				// the nickname in front when one was passed.
				String tail = this.getResources().getString(R.string.genitive);
				String title; 
				if (queryType == 0) {
					tail += this.getResources().getString(R.string.following);
					title = (userNickName == null? tail: userNickName + tail);
				}else {
					tail += this.getResources().getString(R.string.followers);
					title = (userNickName == null? tail: userNickName + tail);
				}
				titleView.setText(title);
			} else {
				if (queryType == 0) {
					titleView.setText(R.string.my_stars);
					savedCount = SessionManager.getInstance().getUserStats().concernNum;
				} else {
					titleView.setText(R.string.my_followers);
				}
			}
		}
		
		// With no network nothing is fetched here; onStart adds the unavailable overlay, and
		// onNetworkRetry loads the list later.
		if (GlobalBean.networkAvailable) {
			processingBar.setVisibility(View.VISIBLE);
			fetchUsers();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_fans_back:
			finishWithSync();
			break;
		}
	}
	
	private void finishWithSync() {
		updateOwnCount();
		finish();
	}
	
	final void syncCounts() {
		if (isSelf) {
			if (queryType == 0) {
				// For the own following list this is skipped once an unfollow has been sent,
				// leaving the count to updateOwnCount. In every branch a stored count is only
				// raised to the list size, never lowered.
				if (!fromNetwork && SessionManager.getInstance().getUserStats().concernNum < users.size()) {
					SessionManager.getInstance().getUserStats().concernNum = users.size();
				}
			} else {
				if (SessionManager.getInstance().getUserStats().fansNum < users.size()) {
					SessionManager.getInstance().getUserStats().fansNum = users.size();
				}
			}
		} else {
			// For another user the count is kept on the cached user object, and nothing changes
			// when that user is not cached.
			RecommendUser user = MediaInfoManager.getInstance().getUser(userId);
			if (user != null) {
				if (queryType == 0) {
					if (user.getFollowCount() < users.size()) {
						user.setFollowCount(users.size());
					}
				} else {
					if (user.getFansCount() < users.size()) {
						user.setFansCount(users.size());
					}
				}
			}
		}
	}
	
	@Override
	protected void initProcessingBar() {
		super.initProcessingBar();
		
		backButton = (ImageView) findViewById(R.id.activity_fans_back);
		listView = (PullToRefreshListView) findViewById(R.id.activity_fans_list);
		titleView =(TextView) findViewById(R.id.activity_fans_title);
		
		listView.setOnRefreshListener(new FansRefreshListener(this));
		
		// Pull-to-refresh is turned off, so the refresh listener set above gets no pull gestures
		// while this mode stays.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		backButton.setOnClickListener(this);
	}

	@Override
	public void onUserClick(RecommendUser user) {
		if (user != null) {
			Intent intent = new Intent(this, UserMediaActivity.class);
			intent.putExtra("OTHER_USER", user);
			startActivity(intent);
			needsRefresh = true;
		}
	}
	
	/**
	 * Called from both the back button and the back key. It counts the entries no longer followed
	 * and stores the rest as the following count. For example, 10 loaded users with 3 unfollowed
	 * give a concernNum of 7.
	 */
	private void updateOwnCount() {
		if (fromNetwork && isSelf) {
			int count = 0;
			for (RecommendUser user: users) {
				if (!user.isFollowed()) {
					count += 1;
				}
			}
			if (queryType == 0 && users.size() >= savedCount) {
				int delta = users.size() - count;
				SessionManager.getInstance().getUserStats().concernNum = delta;
			}
		}
	}

	@Override
	public void requestFollow(int[] followIds, boolean followed,
			ActionCallback callback) {
		// Requests are dropped while the processing bar is busy, and anonymous sessions are sent
		// to registration instead.
		if (!isProcessing()) {
			if(SessionManager.getInstance().isAnonymous()){
				onRegisterRequested();
			}else{
				// Only an unfollow on a following list sets fromNetwork, which lets updateOwnCount
				// recount on exit.
				if (!followed && queryType == 0) {
					fromNetwork = true;
				}
				SysInfoManager.getInstance().requestNoticeAccess(followIds, followed, callback);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// For this request code the adapter reloads its state and the list is redrawn.
		case 2506:
			adapter.refresh();
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			updateOwnCount();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResult(int event) {
		if (event == 1) {
			// Marks each listed user whose id is in the account's followed ids as followed. For
			// example, ids [5, 9] with a listed user 9 mark that user and trigger one redraw. This
			// local flag is separate from the needsRefresh field.
			int[] followings = session.getAccount().getFollowedIds();
			if (followings != null && followings.length > 0) {
				boolean needsRefresh = false;
				for (int i = 0; i < followings.length; i++) {
					for (RecommendUser user: users) {
						if (user.getId() == followings[i]) {
							user.setFollowed(true);
							needsRefresh = true;
							break;
						}
					}
				}
				if (needsRefresh) {
					adapter.notifyDataSetChanged();
				}
			}
		}
		super.onResult(event);
	}

	@Override
	protected void onDestroy() {
		// Clears the listener references that setupList gave the adapter.
		adapter.setFollowRequester(null);
		adapter.setProfileListener(null);
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (isSelf && needsRefresh) {
			adapter.refresh();
			adapter.notifyDataSetChanged();
			needsRefresh = false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!GlobalBean.networkAvailable) {
			attachLoadingOverlay();
		}
	}
	
	protected void attachLoadingOverlay() {
		if (getListParent() != null) {
			NetUnavailableView.show(getListParent(), this);
		}
	}
	
	protected ViewGroup getListParent() {
		return (ViewGroup) listView.getParent();
	}

	@Override
	public void onNetworkRetry() {
		// Retries only when nothing has been loaded, so a list that is already filled is not
		// fetched again.
		if (users.size() == 0) {
			processingBar.setVisibility(View.VISIBLE);
			fetchUsers();
		}
	}
	
	public void fetchUsers() {
		// The URL is built from the user id, the query type and the page number.
		GsonRequest<FansRequest> request = new GsonRequest<FansRequest>(
				RequestUrls.buildUserVideosUrl(userId, queryType, page),
				FansRequest.class,
				new FansResponseListener(this),
				new FansErrorListener(this));
		RequestManager.getInstance();
		RequestManager.add(request);
	}

}
