/*
 * Shows one user's uploaded media in a grid: the signed-in account's own, or another user's chosen
 * by the USER_ID extra. initData picks the list and title, a click opens MediaScanCardActivity
 * with source and type codes that differ for own versus other media, and onPause copies a larger
 * list size into that user's cached post count.
 */
package com.beltazo.tourvids.self.activity;

import android.content.Intent;
import android.graphics.Bitmap;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;
import com.beltazo.tourvids.map.activity.MediaScanCardActivity;
import com.beltazo.tourvids.map.adapter.VideoGridAdapter;
import com.beltazo.tourvids.map.data.MediaInfoManager;
import com.beltazo.tourvids.session.SessionManager;

/**
 * The activity displays a user's uploaded medias (videos/photos)
 * 
 */
public class UploadedMediaActivity extends MediaListActivity {
	
	/**
	 * Filled in initData and compared with the signed-in account id in every method to tell own
	 * media from another user's.
	 */
	private int mediaListUserId;

	@Override
	public void onItemClick(RemoteMedia video, int index, Bitmap thumb) {
		Intent i = new Intent(this, MediaScanCardActivity.class);
		i.putExtra("MEDIA_THUMB", thumb);
		i.putExtra("PAGE_POSITION", index);
		
		int source;
		int itemType;
		if (mediaListUserId == SessionManager.getInstance().getAccount().getId()) {
			// my uploaded medias
			source = 4;
			itemType = 3;
		} else {
			// another user's uploaded medias
			source = 6;
			itemType = 5;
		}
		
		i.putExtra("MEDIA_LIST_ID", mediaListUserId);
		i.putExtra("MEDIA_SOURCE", source);
		i.putExtra("MEDIA_TYPE", itemType);
		
		// Request code 100 identifies this launch when a result comes back.
		this.startActivityForResult(i, 100);
	}
	
	@Override
	protected void initLoadingBar() {
		super.initLoadingBar();
		// disable PullToRefresh
		pullToRefreshGrid.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	
	@Override
	protected void initData() {
		// get intent message
		Intent i = this.getIntent();
		if (i != null) {
			// A missing USER_ID extra falls back to the signed-in account's id, so a plain launch
			// shows the user's own media.
			mediaListUserId = i.getIntExtra("USER_ID", SessionManager.getInstance().getAccount().getId());
			
			if (mediaListUserId == SessionManager.getInstance().getAccount().getId()) {
				mediaList = MediaInfoManager.getInstance().getMyMedias();
				titleView.setText(R.string.my_medias);
			} else {
				mediaList = MediaInfoManager.getInstance().getUserMedias(mediaListUserId);
				String userName = i.getStringExtra("USER_NICK_NAME");
				
				// The title is the nickname followed by the genitive and media strings; with no
				// nickname only those two strings are shown.
				String genitiveSymbol = this.getResources().getString(R.string.genitive) + this.getResources().getString(R.string.medias);
				if (userName != null) {
					userName = userName + genitiveSymbol;
				} else {
					userName = genitiveSymbol;
				}
				
				titleView.setText(userName);
			}
		}
		
		adapter = new VideoGridAdapter(this, mediaList);

		adapter.setItemClickListener(this);
		adapter.setMode(3);
		// set adapter
		gridView.setAdapter(adapter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// if visit is another user, and his/her uploaded media number has changed, update to user list for next time usage
		if (mediaListUserId != SessionManager.getInstance().getAccount().getId()) {
			RecommendUser ru = MediaInfoManager.getInstance().getRecommendUser(mediaListUserId);
			// Only raises the count, never lowers it: a cached count of 3 with 5 listed items
			// becomes 5, while 2 listed items leave it at 3.
			if (mediaList != null && ru != null && ru.getPostCount() < mediaList.size()) {
				// update recommend user statistics
				ru.setPostCount(mediaList.size()); 
			}
		}
	}
}
