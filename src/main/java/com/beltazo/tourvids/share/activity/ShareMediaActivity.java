/*
 * Lets the user describe, tag, place and upload a captured photo or video, optionally toward one
 * social share target. onCreate binds the views in initProcessingBar, then loadIntentData reads
 * the MediaItemBean and sets hasValidLocation, which decides whether onStart starts
 * DirectionManager to locate the device. A location fix or an address search result triggers one
 * asynchronous reverse geocode; onRegeocodeSearched stores the POIs and posts MSG_ADDRESS_LOADED
 * to handler2, and updateAddressViews fills the address view and the four suggestion lines from
 * them. Sharing runs validateDescription, then login or checkNetworkAndUpload, then startUpload,
 * which sets uploadStarted so that touches and Back are swallowed.
 */
package com.beltazo.tourvids.share.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.BusinessArea;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.RegeocodeRoad;
import com.beltazo.tourvids.CameraMainActivity;
import com.beltazo.tourvids.Login3rdActivity;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.location.DirectionManager;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.discovery.recommend.RecommendTag;
import com.beltazo.tourvids.gallery.ImagePreviewActivity;
import com.beltazo.tourvids.gallery.VideoPlayerActivity;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.thirdparty.LoginAccount;
import com.beltazo.tourvids.util.GeoUtils;
import com.beltazo.tourvids.util.Logger;
import com.beltazo.tourvids.util.ThumbnailCache;
import com.beltazo.tourvids.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click, text, reverse-geocode and direction listener, so every callback below
 * shares the fields of this instance.
 */
public class ShareMediaActivity extends Login3rdActivity implements
		TextWatcher, View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener,
		DirectionManager.DirectionListener {
	/**
	 * Request codes passed to startActivityForResult; onActivityResult routes results by these two
	 * values.
	 */
	static final int ACT_ID_SEARCH_ADDR = 5004;
	static final int ACT_ID_SELECT_TAG = 5005;

	/**
	 * Values stored in shareTarget; 0 means no target, so the upload button keeps its plain label.
	 */
	static final int SHARE_TARGET_WEIBO = 1;
	static final int SHARE_TARGET_WECHAT = 2;
	static final int SHARE_TARGET_MOMENTS = 3;
	static final int SHARE_TARGET_QQ = 4;
	static final int SHARE_TARGET_TWITTER = 5;
	static final int SHARE_TARGET_FACEBOOK = 6;
	static final int SHARE_TARGET_INSTAGRAM = 7;
	/**
	 * Message code posted to handler2 once reverse-geocoded POIs are stored in pois.
	 */
	static final int MSG_ADDRESS_LOADED = 100;

	private ImageView backButton, coverVideoPlay;

	// address related.
	private ImageView deleteAddressButton;
	private TextView noAddressTipView;
	private ImageView sinaBlogIcon, wechatIcon, momentsIcon, qqIcon,
			facebookIcon, instagramIcon, twitterIcon;
	private TextView saveDraftButton, onceMoreButton, addAddressButton,
			selectTagButton, addressMoreView, shareButton;
	private TextView addressView, addressLine1, addressLine2, addressLine3,
			addressLine4, detailView, inputLeftCount;
	private Bitmap thumbnail;
	/**
	 * hasValidLocation is set once in loadIntentData from the media's own coordinates; located
	 * turns true after updateAddressViews sees at least one POI; addressSelected is true while an
	 * address picked in the search screen is shown.
	 */
	private boolean hasValidLocation, fromTourvidsArtist, located, addressSelected;
	private GeocodeSearch geocodeSearch;
	private List<BusinessArea> businessAreas;
	/**
	 * Ensures that at most one reverse geocode is requested from location fixes, and keeps a later
	 * fix or search result from overwriting the coordinates once a request is made.
	 */
	private boolean geocodeRequested;
	private List<RegeocodeRoad> roads;
	private List<PoiItem> pois;
	/**
	 * Device or user-chosen coordinates, NaN until a location fix or search result arrives;
	 * openAddressSearch sends them only when the media has no valid coordinates.
	 */
	private double longitude = Double.NaN, latitude = Double.NaN;
	/**
	 * Once true, dispatchTouchEvent consumes every touch and onKeyDown swallows Back.
	 */
	private boolean uploadStarted; // whether start uploading draft or not.
	private ImageView coverImage;

	MediaItemBean mediaItem;

	/**
	 * One single-entry map per POI, title to snippet, rebuilt in updateAddressViews and handed to
	 * the address search screen.
	 */
	private ArrayList<HashMap<String, String>> addressList = new ArrayList<HashMap<String, String>>();
	/**
	 * Holds addressLine1 to addressLine4 in display order; filled at the end of initProcessingBar
	 * and read by updateAddressViews.
	 */
	private TextView[] addressTextViews = new TextView[4];
	/**
	 * Only tags with an id other than -1 are kept here; typed-in tags are inserted into the text
	 * but not tracked.
	 */
	ArrayList<RecommendTag> selectedTags = new ArrayList<RecommendTag>(0);

	EditText descriptionEdit;
	String shareDescription;
	int activityId;
	int activitySource;

	int shareTarget = 0; // the selected share target which is one of
							// SHARE_TARGET_*, by default 0;

	@SuppressLint("HandlerLeak")
	private Handler handler2 = new ShareMediaHandler(this);

	/**
	 * Notify that address information is loaded, need to update the views.
	 */
	private void notifyAddressUpdated() {
		// Sends the update through handler2 rather than touching views directly from the geocode
		// callback.
		Message msg = handler2.obtainMessage();
		msg.what = MSG_ADDRESS_LOADED;
		handler2.sendMessage(msg);
	}

	/**
	 * Uses pois from the last reverse geocode; does nothing when it is null or empty, so earlier
	 * suggestions stay visible.
	 */
	final void updateAddressViews() {
		if (pois != null && pois.size() > 0) {
			located = true;

			// Keeps the add-address button's colour alone while a searched address is shown.
			if (!addressSelected) {
				// only update address location if user not yet select from
				// search list.
				addAddressButton.setTextColor(getResources().getColorStateList(
						R.color.textview_add_addr_located_ok));
			}

			if (hasValidLocation) {
				showAddress(pois.get(0).getTitle(), pois.get(0).getSnippet());

				int i = 0;
				int j = 1;
				// the first one(index 0) already added to address view. Start
				// from index 1.
				for (; j < pois.size() && j <= addressTextViews.length; ++i, ++j) {
					addressTextViews[i].setTag(pois.get(j));
					addressTextViews[i].setText(pois.get(j).getTitle());
					addressTextViews[i].setVisibility(View.VISIBLE);
				}

				if (pois.size() > addressTextViews.length + 1) {
					addressMoreView.setVisibility(View.VISIBLE);
				}
			} else {
				int i = 0;
				int j = 0;
				for (; j < pois.size() && j < addressTextViews.length; ++i, ++j) {
					addressTextViews[i].setTag(pois.get(j));
					addressTextViews[i].setText(pois.get(j).getTitle());
					addressTextViews[i].setVisibility(View.VISIBLE);
				}

				if (pois.size() > addressTextViews.length) {
					addressMoreView.setVisibility(View.VISIBLE);
				}
			}

			// Rebuilt from every POI, not just the shown ones, so the search screen receives the
			// full list.
			addressList.clear();

			for (int index = 0; index < pois.size(); index++) {
				HashMap<String, String> map = new HashMap<String, String>(1);
				map.put(pois.get(index).getTitle(), pois.get(index).getSnippet());
				addressList.add(map);
			}
		}
	}

	/**
	 * Hides the chosen address and shows the add button again, coloured by whether a reverse
	 * geocode has produced POIs.
	 */
	private void clearAddress() {
		addressView.setVisibility(View.GONE);
		detailView.setVisibility(View.GONE);
		addAddressButton.setVisibility(View.VISIBLE);

		if (located) {
			addAddressButton.setTextColor(getResources().getColorStateList(
					R.color.textview_add_addr_located_ok));
		} else {
			addAddressButton.setTextColor(getResources().getColorStateList(
					R.color.textview_add_addr_located_err));
		}
	}

	private void openTagSelector() {
		Intent selectTagIntent = new Intent(this, SelectTagActivity.class);
		startActivityForResult(selectTagIntent, ACT_ID_SELECT_TAG);
	}

	/**
	 * Media coordinates take priority; otherwise the device or earlier search coordinates are
	 * sent, which are still NaN if no fix has arrived.
	 */
	private void openAddressSearch() {
		Intent searchAddrIntent = new Intent(this, SearchAddrActivity.class);
		Bundle bundle = new Bundle();
		if (hasValidLocation) {
			bundle.putDouble("latitude", mediaItem.getLatitude());
			bundle.putDouble("longitude", mediaItem.getLongitude());
		} else {
			bundle.putDouble("latitude", latitude);
			bundle.putDouble("longitude", longitude);
		}
		bundle.putSerializable("MEDIA_ADDR_LIST", addressList);
		bundle.putBoolean("MEDIA_INTEGRITY", hasValidLocation);
		searchAddrIntent.putExtras(bundle);
		startActivityForResult(searchAddrIntent, ACT_ID_SEARCH_ADDR);
	}

	/**
	 * Returns an empty string when shareTarget is 0 or not one of the seven known values.
	 */
	private String getShareTargetName() {
		String name = "";
		switch (shareTarget) {
		case SHARE_TARGET_WEIBO:
			name = getResources().getString(R.string.weibo);
			break;
		case SHARE_TARGET_WECHAT:
			name = getResources().getString(R.string.wechat);
			break;
		case SHARE_TARGET_MOMENTS:
			name = getResources().getString(R.string.moments);
			break;
		case SHARE_TARGET_QQ:
			name = getResources().getString(R.string.share_qq_text);
			break;
		case SHARE_TARGET_TWITTER:
			name = getResources().getString(R.string.share_twitter);
			break;
		case SHARE_TARGET_FACEBOOK:
			name = getResources().getString(R.string.share_facebook);
			break;
		case SHARE_TARGET_INSTAGRAM:
			name = getResources().getString(R.string.share_instagram);
			break;
		}

		return name;
	}

	/**
	 * Return with the media item id and current description.
	 */
	private void returnResult() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("VIDEO_DRAFT_ID", mediaItem.getId());
		returnIntent.putExtra("SHARE_DESCRIPTION", descriptionEdit.getText()
				.toString().trim());
		// Always reports RESULT_CANCELED, so the caller must read the draft id and description
		// extras regardless of the result code.
		setResult(Activity.RESULT_CANCELED, returnIntent);
		finish();
	}

	/**
	 * Show the address selected by the user and request a regeocode if not
	 * located yet.
	 */
	private void onAddressSearchResult(int resultCode, Intent addrResultIntent) {
		// A null intent, such as a result with no data, is ignored entirely and leaves all address
		// state unchanged.
		if (addrResultIntent != null) {
			double newLongitude = addrResultIntent.getDoubleExtra("longitude", Double.NaN);
			double newLatitude = addrResultIntent.getDoubleExtra("latitude", Double.NaN);
			// Coordinates from the search screen are adopted only if the media has none and no
			// reverse geocode was requested yet.
			if (GeoUtils.isValidCoordinate(newLatitude, newLongitude)) {
				if (!hasValidLocation && !geocodeRequested) {
					// no valid media coordinate and no geocode requested yet,
					// use value set by user in search address activity.
					longitude = newLongitude;
					latitude = newLatitude;
				}
			}

			if (resultCode == Activity.RESULT_OK) {
				String addr = addrResultIntent.getStringExtra("MEDIA_ADDR_TITLE");
				String detail = addrResultIntent.getStringExtra("MEDIA_ADDR_DETAIL");
				showAddress(addr, detail);
				addressSelected = true;
			} else if (resultCode == Activity.RESULT_CANCELED) {
				addressSelected = false;
			}

			// Runs at most until the first POIs arrive, since located only turns true in
			// updateAddressViews; geocodeRequested is set first so location fixes stop triggering
			// their own request.
			if (!located) {
				// if have not performed a regeocode, perform a regeocode.
				geocodeRequested = true;
				requestRegeocode(new LatLonPoint(newLatitude, newLongitude));
			}
		}
	}

	/**
	 * If the tag of the selected view is a PoiItem, show its address and hide
	 * the add address button.
	 */
	private void selectPoi(Object tag) {
		// Lines whose tag is not a PoiItem, such as a null tag, are ignored.
		if (tag instanceof PoiItem) {
			String addr = ((PoiItem) tag).getTitle();
			String detail = ((PoiItem) tag).getSnippet();
			showAddress(addr, detail);
		}
	}

	/**
	 * Show the specified address and detail on the UI. Hide add address button.
	 */
	private void showAddress(String addr, String detail) {
		addressView.setText(addr);
		detailView.setText(detail);
		addressView.setVisibility(View.VISIBLE);
		detailView.setVisibility(View.VISIBLE);
		addAddressButton.setVisibility(View.GONE);
		noAddressTipView.setVisibility(View.GONE);
	}


	/**
	 * The icon of the previous target is given its *_pressed drawable first; a different target
	 * then becomes current and its icon gets the plain drawable, while tapping the current target
	 * clears shareTarget to 0 and restores the plain upload label.
	 */
	private void toggleShareTarget(int target) {
		setShareIconsPressed();

		if (shareTarget != target) {
			shareTarget = target;
			setShareIconsNormal();
			shareButton.setText(R.string.upload_and_share);
		} else {
			shareTarget = 0;
			shareButton.setText(R.string.upload);
		}
	}

	/**
	 * The result must carry a MEDIA_TAG extra when the code is RESULT_OK; the tag text is wrapped
	 * as #name#.
	 */
	private void onTagSelected(int resultCode, Intent selectTagIntent) {
		if (selectTagIntent != null && resultCode == Activity.RESULT_OK) {
			RecommendTag tag = (RecommendTag) selectTagIntent
					.getSerializableExtra("MEDIA_TAG");
			if (tag.getId() != -1) {
				// only track tag if not direct input tag.
				selectedTags.add(tag);
			}

			String selectedTag = "#" + tag.getName() + "#";
			int index = descriptionEdit.getSelectionStart();
			Editable edit = descriptionEdit.getEditableText();

			// Inserts at the cursor when it lies inside the text; with "hello" and the cursor at 2
			// the result is "he#tag#llo", while a cursor at the end or a missing selection
			// appends.
			if (index >= 0 && index < edit.length()) {
				// insert at user selected location.
				edit.insert(index, selectedTag);
			} else {
				// no selection, simply append to text.
				edit.append(selectedTag);
			}
		}
	}

	/**
	 * Retrieve necessary data from intent.
	 */
	private void loadIntentData() {
		// Must run after initProcessingBar, because it writes into descriptionEdit, coverImage,
		// coverVideoPlay and saveDraftButton.
		final Intent intent = getIntent();
		if (intent != null) {
			shareDescription = intent.getStringExtra("SHARE_DESCRIPTION");
			mediaItem = (MediaItemBean) intent.getSerializableExtra("MEDIA_ITEM_BEAN");
			boolean isVideo = mediaItem.isVideo();

			// Thumbnail is square, using the same dimension resource for width and height.
			int tbWidth = (int) getResources().getDimension(R.dimen.share_media_thumbnail);
			int tbHeight = tbWidth;

			String hint = getResources().getString(R.string.input_tip);
			if (isVideo) {
				thumbnail = ThumbnailCache.getInstance().getVideoThumbnail(
						mediaItem.getPath(), tbWidth, tbHeight, 1, false);
				hint += getResources().getString(R.string.video);
			} else {
				thumbnail = ThumbnailCache.getInstance().getThumbnail(
						mediaItem.getId(), mediaItem.getPath(), tbWidth,
						tbHeight, false);
				// Photos hide the play overlay but keep its space, since INVISIBLE still takes
				// layout room.
				coverVideoPlay.setVisibility(View.INVISIBLE);
				hint += getResources().getString(R.string.photo);
			}
			descriptionEdit.setHint(hint);

			coverImage.setImageBitmap(thumbnail);
			fromTourvidsArtist = mediaItem.getArtist().equals("tourvids");
			// The save-draft button is disabled only when the artist is exactly "tourvids" and the
			// id is not -1.
			if (fromTourvidsArtist && mediaItem.getId() != -1) {
				// only disable save draft button if artist comes from tourvids
				// and mediaItem id != -1.
				saveDraftButton.setEnabled(false);
			}

			activityId = intent.getIntExtra("ATY_ID", -1);
			activitySource = intent.getIntExtra("ATY_SOURCE", 0);
		} 
		
		// This flag fixes, for the life of the screen, whether device location is used in onStart
		// and onStop.
		if (GeoUtils.isValidCoordinate(mediaItem.getLatitude(), mediaItem.getLongitude())) {
			hasValidLocation = true;
		} else {
			hasValidLocation = false;
		}

		// Restores a description passed back in, placing the cursor after its last character.
		if (!TextUtils.isEmpty(shareDescription)) {
			descriptionEdit.requestFocus();
			descriptionEdit.setText(shareDescription);
			descriptionEdit.setSelection(shareDescription.length());
		}
	}

	/**
	 * Share media currently. Need to check whether user has logged in or not.
	 * If not logged in, need to log in first.
	 */
	private void share() {
		// Stops before any login or network check when the trimmed description is empty.
		if (!validateDescription()) {
			return;
		}

		// session comes from the superclass; the login path resumes in onProgress, which calls
		// checkNetworkAndUpload when progress is 1.
		if (session.needsLogin()) {
			// not logged in, trigger the login first.
			showShareDialog();
		} else {
			// logged in, start uploading data.
			checkNetworkAndUpload();
		}
	}

	/**
	 * Validate description of the shared media. If there is nothing, will
	 * prompt user to input some first.
	 */
	private boolean validateDescription() {
		shareDescription = descriptionEdit.getText().toString().trim();

		if (TextUtils.isEmpty(shareDescription)) {
			descriptionEdit.requestFocus();
			ToastHelper.showShortToastById(this, R.string.no_media_description);
			return false;
		}

		return true;
	}

	/**
	 * Check whether network accessible or not. If network can NOT serve the
	 * data transfer, then will inform user and wait for further decision.
	 */
	private void checkNetworkAndUpload() {
		// Wi-Fi uploads at once; mobile data asks once unless GlobalBean.uploadConfirmed is
		// already set; with neither connection only a toast appears.
		if (GlobalBean.isWifiConnected) {
			startUpload();
		} else if (GlobalBean.isMobileConnected) {
			if (!GlobalBean.uploadConfirmed) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getResources().getString(
						R.string.video_upload_use_mobile_net_message));
				builder.setTitle(getResources().getString(R.string.str_notice));
				builder.setPositiveButton(
						getResources().getString(R.string.str_yes),
						new ShareMediaConfirmListener(this));
				builder.setNegativeButton(
						getResources().getString(R.string.str_no),
						new ShareMediaCancelListener(this));
				builder.create().show();
			} else {
				startUpload();
			}
		} else {
			ToastHelper.showNetUnavailableToast();
		}
	}

	/**
	 * Start the upload of a locally existing media item, blocking further
	 * input, and finish after an optional share notice.
	 */
	final void startUpload() {
		// Nothing happens if the media file does not exist locally, and uploadStarted stays false.
		if (mediaItem.isExistLocal()) {
			uploadStarted = true;

			int delay = 0;

			// With a share target, the toast names the target and the runnable is delayed 1500 ms
			// so the toast can be seen; without one it is posted with no delay.
			if (shareTarget != 0) {
				// show an informative toast before finishing.
				String info = mediaItem.isVideo() ? getResources().getString(R.string.video_uploaded)
						: getResources().getString(R.string.photo_uploaded);
				info += "\n" + getResources().getString(R.string.goto_des_auto)
						+ getShareTargetName();
				ToastHelper.showCustomToast(info);
				delay = 1500;
			}

			handler2.postDelayed(new ShareMediaFinishRunnable(this), delay);
		}
	}

	/**
	 * Open camera and close this screen.
	 */
	private void openCamera() {
		startActivity(new Intent(this, CameraMainActivity.class));
		finish();
	}

	/**
	 * Videos go to the player with an orientation string, photos to the image preview with the
	 * same VIDEO_PATH key.
	 */
	private void openPreview() {
		if (mediaItem != null) {
			if (mediaItem.isVideo()) {
				String orientation = mediaItem.getOrientation();
				// Only checks that the orientation parses as an integer; a null or non-numeric
				// value is logged and replaced by "0".
				try {
					Integer.valueOf(orientation);
				} catch (Exception e) {
					Logger.error("ShareMediaActivity", e.getMessage());
					orientation = "0";
				}

				Intent intent = new Intent(this, VideoPlayerActivity.class);
				intent.putExtra("VIDEO_PATH", mediaItem.getPath());
				intent.putExtra("VIDEO_ORIENTATION", orientation);
				startActivity(intent);
				overridePendingTransition(
						R.animator.fullscreen_preview_in, 0);
			} else {
				Intent intent = new Intent(this, ImagePreviewActivity.class);
				intent.putExtra("VIDEO_PATH", mediaItem.getPath());
				startActivity(intent);
				overridePendingTransition(
						R.animator.fullscreen_preview_in, 0);
			}
		}
	}

	/**
	 * Applies to the target current at call time; toggleShareTarget calls it before shareTarget
	 * changes.
	 */
	private void setShareIconsPressed() {
		switch (shareTarget) {
		case SHARE_TARGET_WEIBO:
			sinaBlogIcon.setImageResource(R.drawable.blog_pressed);
			break;
		case SHARE_TARGET_WECHAT:
			wechatIcon.setImageResource(R.drawable.wechat_pressed);
			break;
		case SHARE_TARGET_MOMENTS:
			momentsIcon.setImageResource(R.drawable.moments_pressed);
			break;
		case SHARE_TARGET_QQ:
			qqIcon.setImageResource(R.drawable.qq_pressed);
			break;
		case SHARE_TARGET_TWITTER:
			twitterIcon.setImageResource(R.drawable.twitter_pressed);
			break;
		case SHARE_TARGET_FACEBOOK:
			facebookIcon.setImageResource(R.drawable.facebook_pressed);
			break;
		case SHARE_TARGET_INSTAGRAM:
			instagramIcon.setImageResource(R.drawable.instagram_pressed);
			break;
		}
	}

	/**
	 * Applies to the target current at call time; toggleShareTarget calls it after storing the new
	 * target.
	 */
	private void setShareIconsNormal() {
		switch (shareTarget) {
		case SHARE_TARGET_WEIBO:
			sinaBlogIcon.setImageResource(R.drawable.blog);
			break;
		case SHARE_TARGET_WECHAT:
			wechatIcon.setImageResource(R.drawable.wechat);
			break;
		case SHARE_TARGET_MOMENTS:
			momentsIcon.setImageResource(R.drawable.moments);
			break;
		case SHARE_TARGET_QQ:
			qqIcon.setImageResource(R.drawable.qq);
			break;
		case SHARE_TARGET_TWITTER:
			twitterIcon.setImageResource(R.drawable.twitter);
			break;
		case SHARE_TARGET_FACEBOOK:
			facebookIcon.setImageResource(R.drawable.facebook);
			break;
		case SHARE_TARGET_INSTAGRAM:
			instagramIcon.setImageResource(R.drawable.instagram);
			break;
		}
	}

	/**
	 * Platform location fixes are ignored; only AMap fixes drive the reverse geocode.
	 */
	@Override
	public void onLocation(Location platformLocation) {
	}

	@Override
	public void onLocationError(AMapLocation aMapLocation) {
		// The no-address tip is shown only while no reverse geocode has been requested.
		if (!geocodeRequested) {
			noAddressTipView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLocation(AMapLocation aMapLocation, boolean hasNetLocation) {
		// Coordinates are stored on every fix, even after a request was made, so openAddressSearch
		// sends the latest position.
		longitude = aMapLocation.getLongitude();
		latitude = aMapLocation.getLatitude();

		if (!hasValidLocation && !geocodeRequested
				&& !Double.isNaN(longitude) && !Double.isNaN(latitude)) {
			// only perform regeocode once success.
			geocodeRequested = true;
			requestRegeocode(new LatLonPoint(latitude, longitude));
		}
	}

	/**
	 * Creates the GeocodeSearch once and reuses it; the answer arrives later in
	 * onRegeocodeSearched.
	 */
	public void requestRegeocode(LatLonPoint coordinate) {
		if (geocodeSearch == null) {
			geocodeSearch = new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(this);
		}
		// 第二个参数表示范围多少米，GeocodeSearch.AMAP表示是国测局坐标系。
		RegeocodeQuery query = new RegeocodeQuery(coordinate, 200,
				GeocodeSearch.AMAP);
		// 异步请求
		geocodeSearch.getFromLocationAsyn(query);
	}

	@Override
	public void onProgress(LoginType type, LoginAccount account, int action,
			int progress) {
		super.onProgress(type, account, action, progress);
		// A progress value of 1 continues the share that share() started before login; the share
		// button is re-enabled for every progress value.
		if (progress == 1) {
			checkNetworkAndUpload();
		}
		handler.post(new ReenableShareButtonRunnable(ShareMediaActivity.this));

	}

	@Override
	public void onLoginStatus(LoginType type, boolean isLogin) {
		super.onLoginStatus(type, isLogin);
		// Only a false status disables the share button; a true status leaves it as it is.
		if (!isLogin) {
			// login failed or can not login currently.
			handler.post(new DisableShareButtonRunnable(ShareMediaActivity.this));
		}
	}

	@Override
	public void onLoginError(Exception e) {
		super.onLoginError(e);
		handler.post(new EnableShareButtonRunnable(ShareMediaActivity.this));
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While an upload is running every touch is consumed here and no view receives it.
		boolean block = uploadStarted;
		return !block ? super.dispatchTouchEvent(ev) : true;
	}

	@Override
	protected void initProcessingBar() {
		super.initProcessingBar();

		// Views are looked up from the layout set in onCreate, so setContentView must run before
		// this method.
		backButton = (ImageView) findViewById(R.id.activity_share_media_back);
		saveDraftButton = (TextView) findViewById(R.id.activity_share_media_save_draft);
		onceMoreButton = (TextView) findViewById(R.id.activity_share_media_once_more);
		coverImage = (ImageView) findViewById(R.id.activity_share_media_cover);
		coverVideoPlay = (ImageView) findViewById(R.id.activity_share_media_cover_video_play);
		descriptionEdit = (EditText) findViewById(R.id.activity_share_media_des);
		selectTagButton = (TextView) findViewById(R.id.activity_share_media_select_tag);
		inputLeftCount = (TextView) findViewById(R.id.activity_share_media_input_left);
		addAddressButton = (TextView) findViewById(R.id.activity_share_media_add_address);
		addressView = (TextView) findViewById(R.id.activity_share_media_address);
		detailView = (TextView) findViewById(R.id.activity_share_media_detail);
		deleteAddressButton = (ImageView) findViewById(R.id.activity_share_media_delete_addr);
		addressLine1 = (TextView) findViewById(R.id.activity_share_media_address_addr1);
		addressLine2 = (TextView) findViewById(R.id.activity_share_media_address_addr2);
		addressLine3 = (TextView) findViewById(R.id.activity_share_media_address_addr3);
		addressLine4 = (TextView) findViewById(R.id.activity_share_media_address_addr4);
		addressMoreView = (TextView) findViewById(R.id.activity_share_media_address_addr_more);
		noAddressTipView = (TextView) findViewById(R.id.activity_share_media_no_address_tip);
		momentsIcon = (ImageView) findViewById(R.id.activity_share_media_wechat_moments);
		wechatIcon = (ImageView) findViewById(R.id.activity_share_media_wechat);
		qqIcon = (ImageView) findViewById(R.id.activity_share_media_qq);
		sinaBlogIcon = (ImageView) findViewById(R.id.activity_share_media_sinablog);
		twitterIcon = (ImageView) findViewById(R.id.activity_share_media_twitter);
		facebookIcon = (ImageView) findViewById(R.id.activity_share_media_facebook);
		instagramIcon = (ImageView) findViewById(R.id.activity_share_media_instagram);
		shareButton = (TextView) findViewById(R.id.activity_share_media_share);

		coverImage.setOnClickListener(this);
		coverVideoPlay.setOnClickListener(this);
		backButton.setOnClickListener(this);
		saveDraftButton.setOnClickListener(this);
		onceMoreButton.setOnClickListener(this);
		selectTagButton.setOnClickListener(this);
		addAddressButton.setOnClickListener(this);
		addressView.setOnClickListener(this);
		deleteAddressButton.setOnClickListener(this);
		addressLine1.setOnClickListener(this);
		addressLine2.setOnClickListener(this);
		addressLine3.setOnClickListener(this);
		addressLine4.setOnClickListener(this);
		addressMoreView.setOnClickListener(this);
		momentsIcon.setOnClickListener(this);
		wechatIcon.setOnClickListener(this);
		qqIcon.setOnClickListener(this);
		sinaBlogIcon.setOnClickListener(this);
		facebookIcon.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		descriptionEdit.addTextChangedListener(this);

		// Order here is the order in which updateAddressViews fills suggestion lines.
		addressTextViews[0] = addressLine1;
		addressTextViews[1] = addressLine2;
		addressTextViews[2] = addressLine3;
		addressTextViews[3] = addressLine4;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Requests other than the two known codes are ignored.
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case ACT_ID_SEARCH_ADDR:
			onAddressSearchResult(resultCode, data);
			break;

		case ACT_ID_SELECT_TAG:
			onTagSelected(resultCode, data);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks during processing are dropped, so none of the actions below can overlap a login
		// or upload step.
		if (isProcessing()) {
			// just discard click event if in processing state.
			return;
		}
		
		switch (v.getId()) {
		case R.id.activity_share_media_back:
			returnResult();
			break;

		case R.id.activity_share_media_once_more:
			openCamera();
			break;

		case R.id.activity_share_media_cover:
		case R.id.activity_share_media_cover_video_play:
			openPreview();
			break;

		case R.id.activity_share_media_select_tag:
			openTagSelector();
			break;

		// Both the add button and the more view open the same search screen with the full
		// addressList.
		case R.id.activity_share_media_add_address:
			openAddressSearch();
			break;

		case R.id.activity_share_media_delete_addr:
			clearAddress();
			break;

		case R.id.activity_share_media_address_addr1:
		case R.id.activity_share_media_address_addr2:
		case R.id.activity_share_media_address_addr3:
		case R.id.activity_share_media_address_addr4:
			selectPoi(v.getTag());
			break;

		case R.id.activity_share_media_address_addr_more:
			openAddressSearch();
			break;

		case R.id.activity_share_media_sinablog:
			toggleShareTarget(SHARE_TARGET_WEIBO);
			break;

		case R.id.activity_share_media_wechat:
			toggleShareTarget(SHARE_TARGET_WECHAT);
			break;

		case R.id.activity_share_media_wechat_moments:
			toggleShareTarget(SHARE_TARGET_MOMENTS);
			break;

		case R.id.activity_share_media_qq:
			toggleShareTarget(SHARE_TARGET_QQ);
			break;

		case R.id.activity_share_media_facebook:
			toggleShareTarget(SHARE_TARGET_FACEBOOK);
			break;

		case R.id.activity_share_media_twitter:
			toggleShareTarget(SHARE_TARGET_TWITTER);
			break;

		case R.id.activity_share_media_instagram:
			toggleShareTarget(SHARE_TARGET_INSTAGRAM);
			break;

		case R.id.activity_share_media_share:
			share();
			break;
		}
	}

	/**
	 * Order matters: the layout, then view lookup, then intent data that writes into those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_media);
		initProcessingBar();
		loadIntentData();
	}

	@Override
	protected void onDestroy() {
		// Releases the cached thumbnail under the media path it was loaded with in loadIntentData.
		ThumbnailCache.getInstance().releaseBitmap(mediaItem.getPath(), false);
		thumbnail = null;
		geocodeSearch = null;
		selectedTags.clear();
		addressList.clear();
		super.onDestroy();
	}

	/**
	 * Only reverse geocoding is requested, so forward geocode results are ignored.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Back is swallowed during processing or upload; otherwise the draft id and description
		// are returned before the default handling runs.
		if (keyCoder == KeyEvent.KEYCODE_BACK) {
			if (isProcessing() || uploadStarted) {
				return true;
			} else {
				// if have not started uploading, simply return with media item.
				returnResult();
			}
		}
		return super.onKeyDown(keyCoder, event);
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult reGeocodeResult, int resultCode) {
		// Results are used only for resultCode 1000 with a non-null address and formatted address;
		// any other result leaves pois unchanged.
		if (resultCode == 1000 && reGeocodeResult != null
				&& reGeocodeResult.getRegeocodeAddress() != null
				&& reGeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
			reGeocodeResult.getRegeocodeAddress().getCrossroads();
			businessAreas = reGeocodeResult.getRegeocodeAddress().getBusinessAreas();
			roads = reGeocodeResult.getRegeocodeAddress().getRoads();
			// pois feeds updateAddressViews, which runs after the MSG_ADDRESS_LOADED message is
			// handled.
			pois = reGeocodeResult.getRegeocodeAddress().getPois();

			notifyAddressUpdated();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Device location is needed only when the media has no coordinates of its own.
		if (!hasValidLocation) {
			// locate the device to suggest places (stopped again in onStop)
			DirectionManager.getInstance().setListener(this);
			DirectionManager.getInstance().start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Mirrors onStart: the listener is cleared and location stopped only when they were
		// started.
		if (!hasValidLocation) {
			DirectionManager.getInstance().setListener(null);
			DirectionManager.getInstance().stopLocation();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Shows the remaining count out of 50 characters; 12 characters typed shows 38.
		inputLeftCount.setText(String.valueOf(50 - s.length()));
	}
}
