/*
 * Runs the launch screen. On the first launch it shows a four-page swipe guide; on later launches
 * it moves on to the main screen by itself. onCreate saves the display size into static values on
 * PreDefineValues and reads a first-launch flag from preferences. It then builds the guide views
 * only when that flag is set, starts the cover image load, and starts two background threads.
 * enterApp clears the flag on the first launch and opens TourvidsMainActivity, passing on any push
 * extras. The order in onCreate matters: the flag must be read before the views are built and
 * loading starts, because both branch on it.
 */
package com.beltazo.tourvids;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltazo.tourvids.util.PreDefineValues;
import com.beltazo.tourvids.util.WatermarkRenderer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class SplashActivity extends Activity implements View.OnClickListener {
	private ViewStub sliderStub;
	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;
	/**
	 * The four inflated page views, in display order; only created on the first launch and cleared
	 * in onDestroy.
	 */
	List<View> sliderViews;
	private TextView indexText1, indexText2, indexText3, indexText4;
	private View indexBg1, indexBg2, indexBg3, indexBg4;
	private Button goAheadButton;
	private boolean firstInstall;
	/**
	 * The page last passed to selectSlide; it starts at 0, so the first page is highlighted when
	 * the adapter is attached.
	 */
	private int selectedIndex = 0;
	/**
	 * Reset to 0 by selectSlide whenever the selection is anything other than page 1.
	 */
	private int slideHoldFlag = 0;
	int pageScrollState = 0;
	private Handler handler = new SplashHandler(this);
	private TimerTask timerTask = null;

	int pageOffsetA, pageOffsetB;
	/**
	 * Filled in by hookEdgeEffects; both stay null if the reflection lookup throws.
	 */
	EdgeEffectCompat leftEdge, rightEdge;

	Bitmap coverBitmap;
	Bitmap marketBitmap;

	FrameLayout coverLayout;
	ImageView coverImage;
	ImageView marketImage;

	/**
	 * Set to false in startLoading just before the cover request; the market image is requested
	 * only when this is true at the check that follows.
	 */
	boolean marketLoaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WatermarkRenderer.setImmersiveMode(this);
		setContentView(R.layout.activity_sliders);
		// The metrics go first, then the flag must be read before initSliderViews and
		// startLoading, since both test firstInstall.
		initScreenMetrics();
		readFirstInstallFlag();
		initSliderViews();
		startLoading();
	}

	@Override
	protected void onDestroy() {
		// The isRecycled check keeps a bitmap from being recycled twice; nulling the field drops
		// the reference.
		if (coverBitmap != null && !coverBitmap.isRecycled()) {
			coverBitmap.recycle();
			coverBitmap = null;
		}
		if (marketBitmap != null && !marketBitmap.isRecycled()) {
			marketBitmap.recycle();
			marketBitmap = null;
		}
		sliderStub = null;
		viewPager = null;
		pagerAdapter = null;
		if (sliderViews != null) {
			sliderViews.clear();
			sliderViews = null;
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initScreenMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		// getRealMetrics reports the full display, including areas used by system bars.
		this.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

		PreDefineValues.screenWidth = metrics.widthPixels;
		PreDefineValues.screenHeight = metrics.heightPixels;
		PreDefineValues.SCREEN_WIDTH = metrics.widthPixels;
		PreDefineValues.SCREEN_HEIGHT = metrics.heightPixels;
		PreDefineValues.density = metrics.density;
		PreDefineValues.densityDpi = metrics.densityDpi;

		// The content width is a fixed fraction of the screen width, truncated; for a
		// 1080-pixel-wide screen, 1080 * 0.85333335 = 921.6, stored as 921.
		PreDefineValues.contentWidth = (int) (metrics.widthPixels * 0.85333335f);
	}

	/**
	 * Clears every marker, then highlights one: pages 0 to 2 get a white label and the selected
	 * circle. Page 3 highlights no marker and shows the go-ahead button instead. This dereferences
	 * the guide views, so it needs the first-launch branch of initSliderViews to have run.
	 */
	final void selectSlide(int index) {
		resetIndexViews();
		int selectedColor = Color.parseColor("#ffffff");
		switch (index) {
		case 0: {
			indexText1.setTextColor(selectedColor);
			indexBg1.setBackgroundResource(R.drawable.slider_circular_select);
			break;
		}
		case 1: {
			indexText2.setTextColor(selectedColor);
			indexBg2.setBackgroundResource(R.drawable.slider_circular_select);
			break;
		}
		case 2: {
			indexText3.setTextColor(selectedColor);
			indexBg3.setBackgroundResource(R.drawable.slider_circular_select);
			break;
		}
		case 3: {
			goAheadButton.setVisibility(View.VISIBLE);
			break;
		}
		default:
			break;
		}
		selectedIndex = index;
		if (selectedIndex != 1) {
			slideHoldFlag = 0;
		}
	}

	private void initSliderViews() {
		// The ViewStub is inflated only on the first launch, so the guide layout costs nothing on
		// later launches.
		if (firstInstall) {
			sliderStub = (ViewStub) findViewById(R.id.activitySliders_slider);
			View sliderView = sliderStub.inflate();

			viewPager = (ViewPager) sliderView
					.findViewById(R.id.activitySliders_viewPager);

			indexBg1 = sliderView.findViewById(R.id.activitySliders_index1_bg);
			indexBg2 = sliderView.findViewById(R.id.activitySliders_index2_bg);
			indexBg3 = sliderView.findViewById(R.id.activitySliders_index3_bg);
			indexBg4 = sliderView.findViewById(R.id.activitySliders_index4_bg);

			indexText1 = (TextView) sliderView
					.findViewById(R.id.activitySliders_index1);
			indexText2 = (TextView) sliderView
					.findViewById(R.id.activitySliders_index2);
			indexText3 = (TextView) sliderView
					.findViewById(R.id.activitySliders_index3);
			indexText4 = (TextView) sliderView
					.findViewById(R.id.activitySliders_index4);

			goAheadButton = (Button) sliderView
					.findViewById(R.id.activitySliders_go_ahead);
			goAheadButton.setOnClickListener(new SplashClickListener(this));

			// Runs after viewPager is assigned, because it reads fields from that instance.
			hookEdgeEffects();

			LayoutInflater inflater = LayoutInflater.from(this);
			sliderViews = new ArrayList<View>();
			View view1 = inflater.inflate(R.layout.slider1, null);
			sliderViews.add(view1);
			View view2 = inflater.inflate(R.layout.slider2, null);
			sliderViews.add(view2);
			View view3 = inflater.inflate(R.layout.slider3, null);
			sliderViews.add(view3);
			View view4 = inflater.inflate(R.layout.slider4, null);
			sliderViews.add(view4);
		}
		// The cover views are in the activity layout itself, so they are looked up on both paths.
		coverImage = (ImageView) this
				.findViewById(R.id.activitySliders_cover);
		marketImage = (ImageView) this
				.findViewById(R.id.activitySliders_android_market);

		coverLayout = (FrameLayout) this
				.findViewById(R.id.activitySliders_layout_cover);

	}

	private void startLoading() {
		if (firstInstall) {
			// viewPager is non-null here only because initSliderViews inflated it under the same
			// flag.
			pagerAdapter = new SplashPagerAdapter(this);
			viewPager.setAdapter(pagerAdapter);
			viewPager.addOnPageChangeListener(new SplashPageChangeListener(
					this));
			selectSlide(selectedIndex);
		}
		marketLoaded = false;
		ImageLoader.getInstance().displayImage("assets://cover/cover.jpg", coverImage,
				new SplashFirstImageListener(this));
		if (marketLoaded) {
			ImageLoader.getInstance()
					.displayImage("assets://cover/gionee_market.jpg", marketImage,
							new SplashSecondImageListener(this));
		}
		// Returning users never see the guide, so entry is scheduled straight away.
		if (!firstInstall) {
			scheduleEnter();
		}
		new Thread(new SplashLoginInitRunnable(this)).start();
		new Thread(new SplashPrepareRunnable(this)).start();

	}

	// Grabs the ViewPager's private edge-glow effects via reflection
	private void hookEdgeEffects() {
		try {
			// getDeclaredField searches only the runtime class itself and throws when the field is
			// absent; the catch below then leaves both edge fields null.
			Field left = viewPager.getClass().getDeclaredField("mLeftEdge");
			Field right = viewPager.getClass().getDeclaredField("mRightEdge");

			if (left != null && right != null) {
				left.setAccessible(true);
				right.setAccessible(true);
				leftEdge = (EdgeEffectCompat) left.get(viewPager);
				rightEdge = (EdgeEffectCompat) right.get(viewPager);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts all four markers back to unselected and hides the go-ahead button, so that selectSlide
	 * starts from a uniform state.
	 */
	private void resetIndexViews() {
		indexBg1.setBackgroundResource(R.drawable.slider_circular_unselect);
		indexBg2.setBackgroundResource(R.drawable.slider_circular_unselect);
		indexBg3.setBackgroundResource(R.drawable.slider_circular_unselect);
		indexBg4.setBackgroundResource(R.drawable.slider_circular_unselect);

		int unSelectedColor = Color.parseColor("#f6f6f6");
		indexText1.setTextColor(unSelectedColor);
		indexText2.setTextColor(unSelectedColor);
		indexText3.setTextColor(unSelectedColor);
		indexText4.setTextColor(unSelectedColor);

		goAheadButton.setVisibility(View.GONE);
	}

	/**
	 * The reveal runnable is queued on the UI thread at once, while the start runnable waits 1000
	 * ms on the handler.
	 */
	final void scheduleEnter() {
		runOnUiThread(new SplashRevealRunnable(this));
		handler.postDelayed(new SplashStartRunnable(this), 1000);
	}

	private void openMainActivity() {
		Intent intent = new Intent(this, TourvidsMainActivity.class);
		// Push extras are copied only when SYS_ITEM_PUSH is true, so the main activity can tell a
		// push-opened launch from a normal one.
		if (getIntent() != null
				&& getIntent().getBooleanExtra("SYS_ITEM_PUSH", false)) {
			intent.putExtra("SYS_ITEM_PUSH", true);
			if (getIntent().getExtras() != null)
				intent.putExtras(getIntent().getExtras());
		}
		this.startActivity(intent);
		finish();
	}

	private static final String SHARED_PREFERENCES_FILE_NAME = "config";
	private static final String SHARED_PREFERENCES_FIRST_INSTALL = "SHARED_PREFERENCES_FIRST_INSTALL";

	private boolean readFirstInstallFlag() {
		SharedPreferences preference = this.getSharedPreferences(
				SHARED_PREFERENCES_FILE_NAME, 0);
		if (preference != null) {
			// When the key is missing it defaults to true, so a fresh install counts as the first
			// launch.
			firstInstall = preference.getBoolean(
					SHARED_PREFERENCES_FIRST_INSTALL, true);
		}
		return firstInstall;
	}

	private void saveFirstInstallFlag() {
		SharedPreferences preference = this.getSharedPreferences(
				SHARED_PREFERENCES_FILE_NAME, 0);
		if (preference != null) {
			SharedPreferences.Editor editor = preference.edit();
			editor.putBoolean(SHARED_PREFERENCES_FIRST_INSTALL, false);
			// commit writes the change synchronously, so the flag is stored before the main
			// activity opens.
			editor.commit();
		}
	}

	/**
	 * Clears the flag only on the first launch, so the guide is not shown again; both paths end by
	 * opening the main activity and finishing this one.
	 */
	final void enterApp() {
		if (firstInstall) {
			saveFirstInstallFlag();
		}
		openMainActivity();
	}

}
