/*
 * Shows the media of one map Cluster in a pull-to-refresh staggered grid inside a popup window.
 * The constructor sets up the window, then initViews wires the grid and adapter and calls
 * updateList. updateList fills mediaList from the cluster itself, from the MediaInfoManager cache,
 * or through fetchPage(0), whose MediaPageLoader callback fills the list later. The grid's tag and
 * the source field together mark the cluster currently shown, so setSource can swap clusters while
 * older requests are still pending. A list of exactly one item opens MediaScanCardActivity
 * directly.
 */
package com.beltazo.tourvids.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.StaggeredGridView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.callback.CommentsLoadListener;
import com.beltazo.tourvids.callback.ItemClickListener;
import com.beltazo.tourvids.callback.TagListCallback;
import com.beltazo.tourvids.callback.UserClickListener;
import com.beltazo.tourvids.discovery.recommend.RecommendTag;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;
import com.beltazo.tourvids.map.activity.MediaScanCardActivity;
import com.beltazo.tourvids.map.adapter.VideoGridAdapter;
import com.beltazo.tourvids.map.data.Cluster;
import com.beltazo.tourvids.map.data.MediaInfoManager;
import com.beltazo.tourvids.self.activity.UserMediaActivity;
import com.beltazo.tourvids.self.sysinfo.SysInfoManager;
import com.beltazo.tourvids.thirdparty.api.RequestUrls;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class VideoListPopup extends PopupWindow implements ItemClickListener,
		CommentsLoadListener, UserClickListener {

	/**
	 * Search radius sent with every page request.
	 */
	private float radius;
	private Context context;
	Cluster source;
	/**
	 * Defaults to -1 through the shorter constructor; only order-5 clusters use it, as the list id
	 * for user medias and scan cards.
	 */
	private int sourceId;

	/**
	 * Its tag holds the cluster being shown; MediaPageLoader drops responses whose cluster no
	 * longer matches it.
	 */
	StaggeredGridView grid;
	VideoGridAdapter adapter;
	/**
	 * Filled and cleared in place, then the adapter, which was given this list, is notified.
	 */
	ArrayList<RemoteMedia> mediaList = new ArrayList<RemoteMedia>();
	PullToRefreshStaggeredGridView pullToRefreshGrid;
	ProgressBar loadingView;

	MediaInfoManager cache = MediaInfoManager.getInstance();

	public VideoListPopup(Context context, int w, int h, Cluster source, float radius) {
		this(context, w, h, source, radius, -1);
	}
	
	/**
	 * Fields are set before initViews because updateList reads source, radius and sourceId right
	 * away.
	 */
	public VideoListPopup(Context context, int w, int h, Cluster source, float radius, int sourceId) {
		super(context);
		this.context = context;
		this.source = source;
		this.radius = radius;
		this.sourceId = sourceId;
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popup_window_video_list, null);
		setupWindow(view, w, h);
		initViews(view);
	}

	private void initViews(View view) {
		loadingView = (ProgressBar) view
				.findViewById(R.id.videoListWindow_loading);

		pullToRefreshGrid = (PullToRefreshStaggeredGridView) view
				.findViewById(R.id.videoListWindow_grid);
		grid = pullToRefreshGrid.getRefreshableView();
		grid.setOnItemClickListener(new GridItemClickListener(this));

		pullToRefreshGrid
				.setOnRefreshListener(new VideoListRefreshListener(this));

		adapter = new VideoGridAdapter(context, mediaList);
		adapter.setItemClickListener(this);
		adapter.setUserClickListener(this);
		grid.setAdapter(adapter);
		// Tagged before updateList so that a first-page response already matches the current
		// cluster.
		grid.setTag(source);

		updateList();

		ArrayList<RecommendTag> tags = SysInfoManager.getInstance().getTags();
		// Tags are requested only when none are loaded; the null callback means nothing here waits
		// for them.
		if (tags == null || tags.size() == 0) {
			SysInfoManager.getInstance().requestTags((TagListCallback) null);
		}
	}

	private void setupWindow(View view, int w, int h) {
		setContentView(view);
		setWidth(w);
		setHeight(h);
		setAnimationStyle(R.style.PopupWindowAnimation);

		// Colour 0 gives a fully transparent background.
		ColorDrawable colorDrawable = new ColorDrawable(0);
		setBackgroundDrawable(colorDrawable);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(false);
		applyTouchModal(false);
	}

	private void updateList() {

		adapter.setMode(source.getOrder());

		// orders 3, 1 and 5 bring their medias along; other clusters load them page by page
		if (source.getOrder() == 3) {
			mediaList.clear();
			mediaList.addAll(source.getMedias());
			adapter.notifyDataSetChanged();
			pullToRefreshGrid.setMode(PullToRefreshBase.Mode.DISABLED);
			cache.loadNewest(source);
		} else if (source.getOrder() == 1) {
			mediaList.clear();
			mediaList.addAll(source.getMedias());
			adapter.notifyDataSetChanged();
			pullToRefreshGrid.setMode(PullToRefreshBase.Mode.DISABLED);
			cache.loadHot(source);
		} else if (source.getOrder() == 5) {
			mediaList.clear();
			mediaList.addAll(source.getMedias());
			adapter.notifyDataSetChanged();
			pullToRefreshGrid.setMode(PullToRefreshBase.Mode.DISABLED);
			cache.loadUserMedias(source, sourceId);
		} else {
			// Pull-to-load-more is enabled only for clusters with more than 30 medias: a count of
			// 30 disables it, and 31 enables PULL_FROM_END.
			if (source.getMediaCount() <= 30) {
				pullToRefreshGrid.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				pullToRefreshGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
			if (cache.getMediaGroup(source.getId()) != null) {
				mediaList.clear();
				mediaList.addAll(cache.getMediaGroup(source.getId()));
				adapter.notifyDataSetChanged();
			} else {
				// With no cached group, the grid stays empty and the spinner shows until
				// MediaPageLoader delivers page 0.
				mediaList.clear();
				adapter.notifyDataSetChanged();
				loadingView.setVisibility(ProgressBar.VISIBLE);
				fetchPage(0);
			}
		}
		grid.setSelectionToTop();
		// A single media skips the grid and opens its scan card; MediaPageLoader does the same
		// once a fetched list holds one item.
		if (mediaList.size() == 1) {
			openScanCard();
		}
	}

	/**
	 * Opens the scan card at position 0; for order-5 clusters the list id is sourceId instead of
	 * the cluster id. The context must be an Activity, since the result with request code 2504
	 * comes back to it.
	 */
	final void openScanCard() {
		Intent intent = new Intent(context, MediaScanCardActivity.class);
		intent.putExtra("PAGE_POSITION", 0);
		if (source.getOrder() == 5) {
			intent.putExtra("MEDIA_LIST_ID", sourceId);
		} else {
			intent.putExtra("MEDIA_LIST_ID", source.getId());
		}
		intent.putExtra("MEDIA_TYPE", source.getOrder());
		intent.putExtra("MEDIA_SOURCE", 1);
		((Activity) context).startActivityForResult(intent, 2504);
	}

	/**
	 * Refills the list from the cache group of the current cluster, and dismisses the popup when
	 * that group is null or empty.
	 */
	public void reloadFromCache() {
		ArrayList<RemoteMedia> cachedList = cache.getMediaGroup(source.getId());
		if (cachedList != null && cachedList.size() > 0) {
			mediaList.clear();
			mediaList.addAll(cachedList);
			adapter.notifyDataSetChanged();
		} else {
			dismiss();
		}
	}

	// mode 0 replaces the list; other modes append and finish the pull refresh
	void fetchPage(int mode) {
		// The layer argument selects the page; MediaPageLoader increments it after each successful
		// page, so repeated calls walk forward.
		String url = RequestUrls.buildRankedItemUrl(radius, source.getId(),
				source.getOrder(), source.getMediaCount(), source.getLayer());
		cache.loadPage(url, new MediaPageLoader(this, mode));
	}

	/**
	 * Uses the same extras as openScanCard, plus the tapped position and its thumbnail bitmap.
	 */
	@Override
	public void onItemClick(RemoteMedia media, int position, Bitmap bitmap) {
		Intent intent = new Intent(context, MediaScanCardActivity.class);
		intent.putExtra("PAGE_POSITION", position);
		intent.putExtra("MEDIA_THUMB", bitmap);
		if (source.getOrder() == 5) {
			intent.putExtra("MEDIA_LIST_ID", sourceId);
		} else {
			intent.putExtra("MEDIA_LIST_ID", source.getId());
		}
		intent.putExtra("MEDIA_TYPE", source.getOrder());
		intent.putExtra("MEDIA_SOURCE", 1);
		((Activity) context).startActivityForResult(intent, 2504);
	}

	@Override
	public void onUserClick(RecommendUser user) {
		Intent intent = new Intent(context, UserMediaActivity.class);
		intent.putExtra("OTHER_USER", user);
		context.startActivity(intent);
	}

	public void setSource(Cluster source, float radius) {
		// Ends a pull refresh still running for the old cluster before switching; sourceId is left
		// unchanged.
		if (pullToRefreshGrid.isRefreshing()) {
			pullToRefreshGrid.onRefreshComplete();
		}
		
		this.source = source;
		this.radius = radius;
		updateList();
		grid.setTag(source);
	}

	// PopupWindow.setTouchModal is hidden, so it is called through reflection
	public void applyTouchModal(boolean touchable) {
		try {

			Method method = PopupWindow.class.getDeclaredMethod(
					"setTouchModal", boolean.class);
			method.setAccessible(true);
			method.invoke(this, touchable);
		} catch (Exception e) {
			// On failure the error is only printed, and the window keeps its default touch
			// modality.
			e.printStackTrace();
		}
	}

	/**
	 * Restarts from page 0 with the spinner shown, so a successful response replaces the list.
	 */
	@Override
	public void onNetworkRetry() {
		loadingView.setVisibility(ProgressBar.VISIBLE);
		fetchPage(0);
	}
}
