/*
 * Shows another user's profile header and a 2D map of that user's media grouped into cluster
 * markers. onCreate sends the logged-in account's own profile to the main activity; otherwise it
 * builds the views, then initMap resolves the full user from the MediaInfoManager cache and
 * loadUserData either requests the media or clusters cached media at once, passing this activity
 * as the callback. Clusters arrive in onClustersReady and are posted to the handler, and
 * updateMarkers redraws them, animating between the old and new sets by comparing previousZoom
 * with currentZoom. Camera moves re-cluster when the grid size changes or the view leaves the last
 * clustered region. Tapping a marker opens the media card screen for a single item, or a
 * VideoListPopup for several.
 */
package com.beltazo.tourvids.self.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.RuntimeRemoteException;
import com.amap.api.maps2d.model.VisibleRegion;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltazo.tourvids.Login3rdActivity;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.TourvidsMainActivity;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.callback.ClusterCallback;
import com.beltazo.tourvids.callback.MapLoadCallback;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;
import com.beltazo.tourvids.map.CityLocations;
import com.beltazo.tourvids.map.VideoListPopup;
import com.beltazo.tourvids.map.activity.MediaScanCardActivity;
import com.beltazo.tourvids.map.data.Cluster;
import com.beltazo.tourvids.map.data.MediaInfoManager;
import com.beltazo.tourvids.map.marker.MarkerInfoManager;
import com.beltazo.tourvids.network.RequestManager;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.util.Logger;
import com.beltazo.tourvids.util.PreDefineValues;

import java.util.ArrayList;
import java.util.List;

public class UserMediaActivity extends Login3rdActivity implements
	View.OnClickListener,
	ViewTreeObserver.OnGlobalLayoutListener,
	AMapLocationListener,
	AMap.OnCameraChangeListener, 
	AMap.OnMapClickListener, 
	AMap.OnMapLoadedListener,
	AMap.OnMarkerClickListener,
	LocationSource,
	ClusterCallback,
	MapLoadCallback
{
	/**
	 * Sent as the QUERY_TYPE extra to FansActivity to choose between the followed list and the
	 * fans list.
	 */
	public static final int QUERY_TYPE_FOLLOWED = 0;
	public static final int QUERY_TYPE_FANS = 1;
	
	RecommendUser currentUser;
	/**
	 * Snapshot of the account's followed ids, taken in loadUserData; followedIndex is the position
	 * of currentUser in it, or -1 before any match.
	 */
	int[] followedIds;
	int followedIndex = -1;
	
	/**
	 * Both request codes are handled alike in onActivityResult, which refreshes an open popup
	 * after a deletion.
	 */
	private static final int REQ_CARD = 2504;
	private static final int REQ_UPLOADED = 2509;
	
	private boolean isSelf = false;
	private AMap aMap;
	private MapView mapView;
	/**
	 * Region used for the last clustering; onCameraChangeFinish re-clusters once the viewport is
	 * no longer wholly inside it, and does nothing while it is null.
	 */
	private LatLngBounds visibleBounds;
	/**
	 * Clusters now drawn, kept so the next updateMarkers call can match old bounds against new
	 * ones to choose start and end points for animations.
	 */
	private List<Cluster> mediaList = new ArrayList<Cluster>(0);
	private List<Marker> markers = new ArrayList<Marker>(0);
	private Marker selectedMarker;
	private MarkerInfoManager mapManager;
	
	private VideoListPopup cardPopup;
	/**
	 * Pixels between the bottom of the window's visible frame and the screen height, used as the
	 * popup's bottom offset so it sits above anything covering the lower screen.
	 */
	private int popupOffset;
	
	/**
	 * Both hold values from getGridSize, not the raw camera zoom; 0 means not yet set, and their
	 * order picks the animation branch in updateMarkers.
	 */
	private double currentZoom = 0;
	private double previousZoom = 0;
	
	private TextView titleText;
	private TextView nicknameText;
	private ImageView genderImage;
	private RoundedImageView headImage;
	private TextView fansCountText;
	
	private ImageView backButton;
	private LinearLayout uploadLayout;
	private TextView uploadCountText;
	
	private LinearLayout focusLayout;
	private TextView focusCountText;
	
	private LinearLayout fansLayout;
	
	/**
	 * Follow and unfollow buttons; setFollowButtonState shows exactly one of them.
	 */
	LinearLayout focusYesLayout;
	LinearLayout focusNoLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_media);
		
		Intent intent = getIntent();
	    if (null != intent)
	    {
	    	currentUser = intent.getParcelableExtra("OTHER_USER");
	    	// The user's own profile is handed to the main activity and onCreate returns before
	    	// any views or map are set up.
	    	if(currentUser.getId() == session.getAccount().getId()) {
	    		goToMainActivity();
	    		return;
	    	}
	    }
		
		// initViews must run first: it calls mapView.onCreate, and initMap then reads the map from
		// that view.
		initViews(savedInstanceState);
		initMap();
	}
	
	private void initViews(Bundle savedInstanceState) {
		
		super.initProcessingBar();
		mapView = (MapView) findViewById(R.id.activity_user_media_map);
		// The MapView gets the saved state before initMap calls getMap on it.
		mapView.onCreate(savedInstanceState);
		
		titleText = (TextView) findViewById(R.id.activity_user_media_title);
		backButton = (ImageView) findViewById(R.id.activity_user_media_back);
		
		nicknameText = (TextView) findViewById(R.id.activity_user_media_nickname);
		genderImage = (ImageView) findViewById(R.id.activity_user_media_gender);
		headImage = (RoundedImageView) findViewById(R.id.activity_user_media_head); 
		
		uploadLayout = (LinearLayout) findViewById(R.id.activity_user_media_upload);
		focusLayout = (LinearLayout) findViewById(R.id.activity_user_media_focus);
		fansLayout = (LinearLayout) findViewById(R.id.activity_user_media_fans);
		
		uploadCountText = (TextView) findViewById(R.id.activity_user_media_upload_num);
		focusCountText = (TextView) findViewById(R.id.activity_user_media_focus_num);
		fansCountText = (TextView) findViewById(R.id.activity_user_media_upload_fans_num);
		
		focusYesLayout = (LinearLayout) findViewById(R.id.focus_yes);
		focusNoLayout = (LinearLayout) findViewById(R.id.focus_no);
		focusYesLayout.setOnClickListener(new UnfollowClickListener(this));
		focusNoLayout.setOnClickListener(new FollowClickListener(this));
		
		backButton.setOnClickListener(this);
		uploadLayout.setOnClickListener(this);
		focusLayout.setOnClickListener(this);
		fansLayout.setOnClickListener(this);
	}
	
	private void initMap() {
		
		// The map and its opening camera (CHENGDU at zoom level 4) are set only once, while aMap
		// is still null.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(CityLocations.CHENGDU, 4));
		}
		
		mapManager = MarkerInfoManager.getInstance();
		
		Intent intent = getIntent();
	    if (null != intent) {
	    	// A cached user replaces the one from the intent; otherwise the intent's user is
	    	// cached so later lookups by id find it.
	    	currentUser = intent.getParcelableExtra("OTHER_USER");
	    	
	    	// 从缓存中取得完整的currentUser实例之后才进行地图数据加载
	    	RecommendUser cache = MediaInfoManager.getInstance().getCachedUser(currentUser.getId());
	    	if(null != cache) {
	    		currentUser = cache;
	    	} else {
	    		MediaInfoManager.getInstance().cacheUser(currentUser);
	    	}
	    }
		
		loadUserData();
	}
	
	private void loadUserData() {
		if (!TextUtils.isEmpty(currentUser.getUserName())) {
			titleText.setText(currentUser.getUserName());
		}
		
		if(!isSelf) {
			
			// With no cached media for this user, the media is requested; otherwise clusters are
			// computed straight from the cache. The 5 also appears as the search type in
			// onCameraChangeFinish and as MEDIA_TYPE in openMediaScanCard.
			ArrayList<RemoteMedia> cache = MediaInfoManager.getInstance().getUserMedia(currentUser.getId());
			if(cache == null || cache.size() == 0) {
				mapManager.loadMediaSelf(currentUser.getId(), 
						5, 
						true,
						this);
			} else {
				mapManager.calculateClusters(aMap, 
					5, 
					currentUser.getId(), this);
			}
			
		}
		
		updateProfileViews();
		
		if(isSelf) {
			focusNoLayout.setVisibility(View.GONE);
			focusYesLayout.setVisibility(View.GONE);
		} else {
			// Anonymous sessions and accounts without a followed list always show the follow
			// button; otherwise a linear scan looks for currentUser's id and records where it was
			// found.
			boolean followed = false;
			if(!session.isAnonymous()) {
				followedIds = session.getAccount().getFollowedIds();
				if(followedIds != null) {
					for(int i = 0; i < followedIds.length; i++) {
						if(currentUser.getId() == followedIds[i]) {
							followedIndex = i;
							followed = true;
							break;
						}
					}
				}
			}
			setFollowButtonState(followed);
		}
	}
	
	private void updateProfileViews() {
		if (!TextUtils.isEmpty(currentUser.getUserName())) {
			nicknameText.setText(currentUser.getUserName());
			String gender = currentUser.getGender();
			// A null gender or "1" shows the male flag; any other non-null string shows the female
			// flag.
			genderImage.setImageResource((gender != null && !gender.equals("1")) ? R.drawable.female_flag : R.drawable.male_flag);
			titleText.setText(currentUser.getUserName());
		}
		// A head image URL is loaded asynchronously with the shared display options; an empty one
		// falls back to the default head drawable.
		if (!TextUtils.isEmpty(currentUser.getHeadImageUrl())) {
			ImageLoader.getInstance().displayImage(currentUser.getHeadImageUrl(), headImage, RequestManager.getDisplayOptions());
		} else {
			headImage.setImageResource(R.drawable.male_head_big);
		}
		updateCounts();
	}
	
	/**
	 * In the self branch, negative session stats are set to 0 in place on the shared stats object;
	 * in the other branch, negative post and follow counts are stored back as 0 on currentUser
	 * before being shown.
	 */
	final void updateCounts() {
		if(isSelf) {
			SessionManager.UserStats us = session.getUserStats();
			if(us.videoNum < 0) {
				us.videoNum = 0;
			}
			if(us.concernNum < 0) {
				us.concernNum = 0;
			}
			if(us.fansNum < 0) {
				us.fansNum = 0;
			}
			
			uploadCountText.setText(String.valueOf(us.videoNum));
			focusCountText.setText(String.valueOf(us.concernNum));
			fansCountText.setText(String.valueOf(us.fansNum));
		} else {
			if(currentUser.getPostCount() < 0) {
				currentUser.setPostCount(0);
			}
			if(currentUser.getFollowCount() < 0) {
				currentUser.setFollowCount(0);
			}
			if(currentUser.getFansCount() < 0) {
				currentUser.setFollowCount(0);
			}
			uploadCountText.setText(String.valueOf(currentUser.getPostCount()));
			focusCountText.setText(String.valueOf(currentUser.getFollowCount()));
			fansCountText.setText(String.valueOf(currentUser.getFansCount()));
		}
	}
	
	/**
	 * Map callbacks are active only between onResume and onPause. This activity is set as the
	 * location source, but activate and deactivate are empty, so it feeds no location.
	 */
	private void registerMapListeners() {
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(true);
		aMap.setOnMapClickListener(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnCameraChangeListener(this);
	}
	
	private void unregisterMapListeners() {
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.setLocationSource(null);
		aMap.setMyLocationEnabled(false);
		aMap.setOnMapClickListener(null);
		aMap.setOnMapLoadedListener(null);
		aMap.setOnMarkerClickListener(null);
		aMap.setOnCameraChangeListener(null);
	}
	
	/**
	 * Passes the user id as USER_ID and finishes, so this screen leaves the back stack.
	 */
	private void goToMainActivity() {
		Intent intent = new Intent(this, TourvidsMainActivity.class);
		intent.putExtra("USER_ID", currentUser.getId());
		startActivity(intent);
		finish();
	}
	
	private void closeActivity() {
		finish();
	}
	
	/**
	 * Started for a result so that a deletion on the uploads screen can refresh an open popup in
	 * onActivityResult.
	 */
	private void openUploadedMedia() {
		Intent intent = new Intent(this, UploadedMediaActivity.class);
		intent.putExtra("USER_ID", currentUser.getId());
		intent.putExtra("USER_NICK_NAME", currentUser.getUserName());
		startActivityForResult(intent, REQ_UPLOADED);
	}
	
	private void openFollowList() {
		Intent intent = new Intent(this, FansActivity.class);
		intent.putExtra("QUERY_TYPE", QUERY_TYPE_FOLLOWED);
		intent.putExtra("USER_ID", currentUser.getId());
		intent.putExtra("USER_NICK_NAME", currentUser.getUserName());
		startActivity(intent);
	}
	
	private void openFansList() {
		Intent intent = new Intent(this, FansActivity.class);
		intent.putExtra("QUERY_TYPE", QUERY_TYPE_FANS);
		intent.putExtra("USER_ID", currentUser.getId());
		intent.putExtra("USER_NICK_NAME", currentUser.getUserName());
		startActivity(intent);
	}
	
	/**
	 * Only result 1 is acted on; what is passed through as the search type for clustering, and the
	 * profile views are then redrawn from currentUser.
	 */
	@Override
	public void onMapLoaded(int result, int what) {
		
		if (result == 1) {
			if (aMap == null) {
				return;
			}
			visibleBounds = mapManager.getVisibleBounds(aMap);
			mapManager.calculateClusters(aMap, what, currentUser.getId(), this);
			updateProfileViews();
		}
	}
	
	@Override
	public void onClustersReady(List<Cluster> list, 
			int searchType) {
		
		// A null or empty list leaves the current markers in place; otherwise the work is posted
		// to the handler instead of being done inside this callback.
		if (null == list || list.size() <= 0) {
			return;
		}

		handler.post(new ListUpdateRunnable(this, searchType, list));
	}
	
	@Override
	public void onResult(int what) {
		
		// After super, a what of 1 rechecks the user: the account's own profile goes to the main
		// activity, and a followed user is marked and shown with the unfollow button. If there is
		// no match, the button state is not changed.
		super.onResult(what);
		if(what == 1) {
			if(currentUser.getId() == session.getAccount().getId()) {
				goToMainActivity();
			} else if(isSelf){
				focusNoLayout.setVisibility(View.GONE);
				focusYesLayout.setVisibility(View.GONE);
			} else {
				int[] followedIds = session.getAccount().getFollowedIds();
				if(null != followedIds && followedIds.length > 0) {
					for(int i=0; i<followedIds.length; i++) {
						if(currentUser.getId() == followedIds[i]) {
							currentUser.setFollowed(true);
							setFollowButtonState(true);
							return;
						}
					}
				}
			}
		}
	}
	
	private void setFollowButtonState(boolean isFollow) {
		// INVISIBLE rather than GONE keeps both buttons' layout space, so they swap in place.
		focusNoLayout.setVisibility(isFollow ? View.INVISIBLE : View.VISIBLE);
		focusYesLayout.setVisibility(isFollow ? View.VISIBLE : View.INVISIBLE);
	}
	
	void setFocusButtonsEnabled(boolean enabled) {
		focusNoLayout.setEnabled(enabled);
		focusYesLayout.setEnabled(enabled);
	}
	
	/**
	 * Dismisses any popup and clears the map, logging a RuntimeRemoteException instead of failing.
	 * An empty list resets the stored markers and clusters and sets previousZoom to currentZoom.
	 */
	void updateMarkers(int searchType, List<Cluster> list) {
		
		if (null != cardPopup && cardPopup.isShowing()) {
			cardPopup.dismiss();
		}
		
		if (null == aMap) {
			return;
		}
		
		try {
			aMap.clear();
		} catch (RuntimeRemoteException e) {
			Logger.error("UserMediaActivity", 
					e.getMessage());
		}
		
		if (null == list || list.size() == 0) {
			markers.clear();
			mediaList.clear();
			previousZoom = currentZoom;
			return;
		}
		markers.clear();
		
		// 地图拉近，进行新旧图标的交换
		if (previousZoom > currentZoom) {
			for (Cluster c : this.mediaList) {
				final LatLngBounds cb = c.getBounds();
				if (null == cb) {
					continue;
				}

				for (Cluster newC : list) {
					final LatLngBounds ncb = newC.getBounds();
					if (null == ncb) {
						continue;
					}
					if (cb.contains(ncb)) {
						LatLng toPoint = new LatLng(newC.getLatitude(), newC.getLongitude());
						LatLng fromPoint = new LatLng(c.getLatitude(), c.getLongitude());
						MarkerOptions opt = new MarkerOptions();
						opt.position(fromPoint);
						opt.icon(BitmapDescriptorFactory
								.fromBitmap(mapManager.createClusterIcon(
										searchType, newC.getMediaCount())));
						Marker m = aMap.addMarker(opt);
						m.setObject(newC);
						markers.add(m);
						MarkerInfoManager.animateMarker(aMap, m, toPoint);
					}
				}
			}
		}
		// 地图拉远，进行新旧图标的交换
		else if (previousZoom < currentZoom) {
			for (Cluster newC : list) {
				final LatLngBounds ncb = newC.getBounds();
				final LatLng fromPoint = new LatLng(newC.getLatitude(), newC.getLongitude());

				MarkerOptions opt = new MarkerOptions();
				opt.position(fromPoint);
				opt.icon(BitmapDescriptorFactory.fromBitmap(mapManager
						.createClusterIcon(searchType, newC.getMediaCount())));
				Marker m = aMap.addMarker(opt);
				m.setObject(newC);
				m.setVisible(false);
				markers.add(m);

				boolean set = false;
				Marker toMarker = null;
				for (Cluster oldC : this.mediaList) {
					final LatLngBounds ocb = oldC.getBounds();
					if (null == ocb) {
						continue;
					}

					if (ncb.contains(ocb)) {
						set = true;
						LatLng toPoint = new LatLng(oldC.getLatitude(), oldC.getLongitude());
						MarkerOptions opt3 = new MarkerOptions();
						opt3.position(toPoint);
						opt3.icon(BitmapDescriptorFactory
								.fromBitmap(mapManager.createClusterIcon(
										searchType, oldC.getMediaCount())));
						toMarker = aMap.addMarker(opt3);
						toMarker.setObject(oldC);
						MarkerInfoManager.animateMarkerPair(aMap, m, toMarker, fromPoint);
					}
				}
				m.setVisible(!set);
			}
		}
		// 地图拉平，直接添加新图标
		else {
			for (Cluster c : list) {
				LatLng point = new LatLng(c.getLatitude(), c.getLongitude());

				MarkerOptions opt = new MarkerOptions();
				opt.position(point);
				opt.icon(BitmapDescriptorFactory.fromBitmap(mapManager
						.createClusterIcon(searchType, c.getMediaCount())));
				Marker m = aMap.addMarker(opt);
				m.setObject(c);
				markers.add(m);
			}
		}
		
		// The new list becomes the baseline for the next comparison.
		mediaList.clear();
		if (list.size() != 0) {
			mediaList.addAll(list);
		}
	}
	
	/**
	 * True only when all four corners of the visible region fall inside bounds, so the viewport
	 * lies wholly inside them; null bounds give false.
	 */
	private boolean isBoundsVisible(LatLngBounds bounds) {
		
		boolean ret = false;
		if (null != bounds) {
			VisibleRegion vr = aMap.getProjection().getVisibleRegion();
			ret = bounds.contains(new LatLng(vr.farLeft.latitude, vr.farLeft.longitude))
					&& bounds.contains(new LatLng(vr.farRight.latitude, vr.farRight.longitude))
					&& bounds.contains(new LatLng(vr.nearLeft.latitude, vr.nearLeft.longitude))
					&& bounds.contains(new LatLng(vr.nearRight.latitude, vr.nearRight.longitude));
		}
		
		return ret;
	}
	
	// 为弹出窗口计算偏移量
	@Override
	public void onGlobalLayout() {
		
		if (cardPopup != null && cardPopup.isShowing()) {
			
			View view = getWindow().getDecorView();
			Rect rect = new Rect();
			view.getWindowVisibleDisplayFrame(rect);
			int offset = PreDefineValues.screenHeight - rect.bottom;
			if (offset != popupOffset) {
				popupOffset = offset;
				
				cardPopup.showAtLocation(mapView, Gravity.BOTTOM, 0, popupOffset);
				cardPopup.update(0, popupOffset, -1, -1, true);
			}
		}
	}
	
	@Override
	public void deactivate() {
	}
	
	@Override
	public void activate(OnLocationChangedListener listener) {
	}
	
	/**
	 * The map view is resumed before the listeners are attached, and onPause detaches them again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		
		registerMapListeners();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		
		unregisterMapListeners();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	
	/**
	 * Clears local state and the map, destroys the map view, then releases the media, user and
	 * cluster caches held by the MediaInfoManager singleton before super.onDestroy.
	 */
	@Override
	public void onDestroy() {
		
		mediaList.clear();
		markers.clear();
		
		try {
			if (aMap != null) {
				aMap.clear();
				aMap = null;
			}
		} catch (RuntimeRemoteException e) {
			Logger.error("UserMediaActivity", 
					e.getMessage());
		}
		
		if (mapView != null) {
			mapView.removeAllViews();
			mapView.onDestroy();
			mapView = null;
		}
		MediaInfoManager.getInstance().releaseMediaCache();
		MediaInfoManager.getInstance().releaseUserCache();
		MediaInfoManager.getInstance().releaseClusters();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A non-zero MEDIA_DELETE in the returned data reloads the open popup from the cache; with
		// no data or no deletion, nothing changes.
		switch (requestCode) {
		case REQ_CARD:
		case REQ_UPLOADED:
			// 是否删除了图片
			if (null != data) {
				int delete = data.getIntExtra("MEDIA_DELETE", 0);
				if (delete != 0) {
					// 更新弹出窗口
					if (null != cardPopup && cardPopup.isShowing()) {
						cardPopup.reloadFromCache();
					}
				}
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onMapLoaded() {
		
	}
	
	/**
	 * Returns true so the map does not also apply its own marker-click handling.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		
		if (aMap != null) {
			showMarkerPopup(marker);
		}
		return true;
	}
	
	/**
	 * The offset is measured again on each tap. The cluster comes from the object attached to the
	 * marker in updateMarkers, so a single-item cluster is prepared in MediaInfoManager before the
	 * card screen reads it.
	 */
	private void showMarkerPopup(final Marker target) {
		
		
		View view = getWindow().getDecorView();
		Rect rect = new Rect();
		view.getWindowVisibleDisplayFrame(rect);
		popupOffset = PreDefineValues.screenHeight - rect.bottom;
		
		Cluster c = (Cluster) target.getObject();
		// 只有一张图片，进入图片浏览界面
		if (c.getMediaCount() == 1) {
			if (null != cardPopup && cardPopup.isShowing()) {
				cardPopup.dismiss();
			}
			if(isSelf) {
				MediaInfoManager.getInstance().prepareSelfMedia(c);
			} else {
				MediaInfoManager.getInstance().prepareUserMedia(c, currentUser.getId());
			}
			openMediaScanCard(target);
		} else {
			// 无弹出窗口
			if (null == cardPopup) {
				// The popup is created once, at half the map height, and the layout listener is
				// registered only at creation, so it is added a single time.
				cardPopup = new VideoListPopup(this, LayoutParams.MATCH_PARENT, mapView.getHeight() / 2, 
						c, aMap.getCameraPosition().zoom,
						currentUser.getId());
				cardPopup.showAtLocation(mapView, Gravity.BOTTOM, 0, popupOffset);
				
				mapView.getViewTreeObserver().addOnGlobalLayoutListener(this);
			}
			// 弹出窗口已显示，更新数据
			else if (cardPopup.isShowing()) {
				// While the popup is showing, its source is replaced only when a different marker
				// from the last selected one is tapped.
				if (!target.getId().equals(selectedMarker.getId())) {
					cardPopup.setSource(c, aMap.getCameraPosition().zoom);
				}
			}
			// 弹出窗口未显示，重新显示并更新数据
			else {
				if (c.getMediaCount() != 1) {
					cardPopup.showAtLocation(mapView, Gravity.BOTTOM, 0, popupOffset);
				}
				cardPopup.setSource(c, aMap.getCameraPosition().zoom);
			}
		}
		
		selectedMarker = target;
	}
	
	/**
	 * Opens the card screen at page 0 for this user's media list, using the same type 5 that
	 * drives clustering.
	 */
	private void openMediaScanCard(Marker m) {
		
		Intent intent = new Intent(this, MediaScanCardActivity.class);
		// 浏览卡片
		intent.putExtra("PAGE_POSITION", 0);
		intent.putExtra("MEDIA_LIST_ID", currentUser.getId());
		intent.putExtra("MEDIA_TYPE", 5);
		intent.putExtra("MEDIA_SOURCE", 1);
		
		startActivityForResult(intent, REQ_CARD);
	}
	
	/**
	 * Any camera movement dismisses the popup, since its content belongs to the old clusters.
	 */
	@Override
	public void onCameraChange(CameraPosition pos) {
		
		if (null != cardPopup && cardPopup.isShowing()) {
			cardPopup.dismiss();
		}
	}
	
	/**
	 * Does nothing without cached media or before onMapLoaded has stored visibleBounds. On the
	 * first pass, previousZoom is 0 and is set to z; for example, with z 40 both values become 40
	 * and updateMarkers draws plainly. If the next z is 20, previous 40 exceeds current 20 and the
	 * zoom-in branch runs.
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition pos) {
		
		ArrayList<RemoteMedia> cache = null;
		if(isSelf) {
			cache = MediaInfoManager.getInstance().getSelfMedia();
		} else {
			cache = MediaInfoManager.getInstance().getUserMedia(currentUser.getId());
		}

		if (null == cache || cache.size() <= 0) {
			return;
		}

		if (null == visibleBounds) {
			return;
		}

		double z = mapManager.getGridSize(aMap.getCameraPosition().zoom);
		if (currentZoom != z || !isBoundsVisible(visibleBounds)) {
			visibleBounds = mapManager.getVisibleBounds(aMap);
			if (previousZoom == 0) {
				previousZoom = z;
			} else {
				previousZoom = currentZoom;
			}
			currentZoom = z;
			mapManager.calculateClusters(aMap, 
				5, 
				currentUser.getId(), this);
		}
	}
	
	@Override
	public void onLocationChanged(AMapLocation location) {
		
	}
	
	/**
	 * Routes the back button and the three count panels to their screens.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.activity_user_media_back:
			closeActivity();
			break;
		case R.id.activity_user_media_upload:
			openUploadedMedia();
			break;
		case R.id.activity_user_media_focus:
			openFollowList();
			break;
		case R.id.activity_user_media_fans:
			openFansList();
			break;
		}
	}
	
	/**
	 * Tapping empty map closes the popup.
	 */
	@Override
	public void onMapClick(LatLng pos) {
		
		if (null != cardPopup && cardPopup.isShowing()) {
			cardPopup.dismiss();
		}
	}
	
	/**
	 * Reuses this screen for another user. The account's own id goes to the main activity; a
	 * different user clears the map and reloads from the cache or the intent; the same user leaves
	 * everything as it is.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(null != intent) {
			RecommendUser newUser = intent.getParcelableExtra("OTHER_USER");
			
			// 检查是否当前用户，如果是，直接返回主页
			if(!session.isAnonymous() && newUser.getId() == session.getAccount().getId()) {
				goToMainActivity();
				
			// 如果不是当前用户，检测是否同一个用户，再从缓存中获取数据。
			} else if(newUser.getId() != currentUser.getId()){
				try {
					aMap.clear();
				} catch (RuntimeRemoteException e) {
					Logger.error("UserMediaActivity", 
							e.getMessage());
				}
				// 从缓存中取得完整的currentUser实例之后才进行地图数据加载
				RecommendUser cache = MediaInfoManager.getInstance().getCachedUser(newUser.getId());
				if(null != cache) {
					currentUser = cache;
				} else {
					currentUser = newUser;
					MediaInfoManager.getInstance().cacheUser(currentUser);
				}
				loadUserData();
			}
		}
		
		
	}
	
	/**
	 * On return from another screen, a logged-in session refreshes the counts and shows the user
	 * as followed if either the user's flag or the account's followed ids say so.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if(!session.isAnonymous()) {
			updateCounts();
			boolean showOn = currentUser.isFollowed();
			int[] followedIds = SessionManager.getInstance().getAccount().getFollowedIds();
			
			if(followedIds != null) {
				for(int id: followedIds) {
					if(id == currentUser.getId()) {
						showOn = true;
						break;
					}
				}
			}
			setFollowButtonState(showOn);
		}
	}

}
