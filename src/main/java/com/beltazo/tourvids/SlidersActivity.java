/*
 * Runs an intro flow. On first launch it inflates four slider pages into a ViewPager and marks the
 * shown page with a number label. It advances the pages every two seconds from a Timer whose ticks
 * are relayed to the main thread through uiHandler. After the last page it fades in a cover image
 * and moves on to CameraMainActivity. The first-run flag is read from shared preferences before
 * any view work and decides whether the pager, labels and timer exist at all, while currentPage is
 * the state that showPage writes and advancePage reads.
 */
package com.beltazo.tourvids;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltazo.tourvids.cameraUtil.Camera1Interface;
import com.beltazo.tourvids.util.WatermarkRenderer;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SlidersActivity extends Activity implements View.OnClickListener {

	private ViewPager pager;
	private PagerAdapter pagerAdapter;
	List pageViews;

	private TextView indexLabel1, indexLabel2, indexLabel3, indexLabel4;

	int lastPageIndex;

	int spareCounter;

	// this flag determine whether we should display the sliders.
	private boolean firstRun;

	/**
	 * Index of the page last passed to showPage; advancePage reads it, so the auto-play sequence
	 * only moves forward when showPage is called for each page the pager lands on.
	 */
	private int currentPage = 0;
	// count how many timer ticks the pager has stayed on the second page
	private int pageStayCount = 0;

	FrameLayout coverLayout;
	ImageView coverView;
	private Bitmap coverBitmap;
	/**
	 * Runs on the main thread; every message, whatever its what code, triggers one advancePage
	 * step, so the timer thread never touches views itself.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			advancePage();
		}
	};

	private void initViews() {
		// When firstRun is false the slider stub stays uninflated and pager, labels and pageViews
		// stay null, so nothing that uses them may run in that case.
		if (firstRun) {
			((android.view.ViewStub) findViewById(R.id.activitySliders_slider)).inflate();
			pager = (ViewPager) findViewById(R.id.activitySliders_viewPager);

			indexLabel1 = (TextView) findViewById(R.id.activitySliders_index1);
			indexLabel2 = (TextView) findViewById(R.id.activitySliders_index2);
			indexLabel3 = (TextView) findViewById(R.id.activitySliders_index3);
			indexLabel4 = (TextView) findViewById(R.id.activitySliders_index4);

			// Must follow the pager lookup, because it reads private fields off that pager
			// instance.
			initEdgeEffects();

			LayoutInflater inflater = LayoutInflater.from(this);
			pageViews = new ArrayList();
			pageViews.add(inflater.inflate(R.layout.slider1, null));
			pageViews.add(inflater.inflate(R.layout.slider2, null));
			pageViews.add(inflater.inflate(R.layout.slider3, null));
			pageViews.add(inflater.inflate(R.layout.slider4, null));

		}

		// The cover views are looked up in both cases, since finishCoverSequence needs them on
		// every launch.
		coverView = (ImageView) findViewById(R.id.activitySliders_cover);
		coverLayout = (FrameLayout) findViewById(R.id.activitySliders_layout_cover);
	}

	private void loadCoverBitmap(int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();

		// Full 32-bit colour decode; the bitmap is kept in coverBitmap so onDestroy can recycle
		// it.
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

		InputStream input = getResources().openRawResource(resId);
		coverBitmap = BitmapFactory.decodeStream(input, null, opt);
	}

	private void setupPager() {
		if (firstRun) {
			pagerAdapter = new SliderPagerAdapter(this);

			pager.setAdapter(pagerAdapter);

			pager.addOnPageChangeListener(new SliderPageChangeListener(this));

			showPage(currentPage);

			// Daemon timer: the first tick comes after 2 s, then one every 2 s, each tick posting
			// to uiHandler.
			autoPlayTimer = new Timer(true);
			autoPlayTimer.schedule(autoPlayTask, 2000, 2000);
		}

		loadCoverBitmap(R.drawable.cover);
		coverView.setImageBitmap(coverBitmap);

		// Without the pager there is nothing to show, so later launches go directly to the fade
		// and the camera screen.
		if (!firstRun) {
			finishCoverSequence();
		}

	}

	final void showPage(int pageIndex) {
		// Index 4 is one past the last of the four slider pages and means leave: the timers stop,
		// and the camera screen opens only if camera support is confirmed, otherwise the notice
		// dialog is shown. Indices 0 to 3 set one label, and any other index clears all labels and
		// sets none.
		if (pageIndex == 4) {
			cancelTimers();
			boolean cameraOk = checkCameraSupport();
			if (cameraOk) {
				openCameraActivity();
			}
		} else {
			clearIndexLabels();
			switch (pageIndex) {
			case 0:
				indexLabel1.setText("1");
				break;
			case 1:
				indexLabel2.setText("2");
				break;
			case 2:
				indexLabel3.setText("3");
				break;
			case 3:
				indexLabel4.setText("4");
				break;
			}

			currentPage = pageIndex;
			// the stay counter only runs while the second page is shown
			if (currentPage != 1) {
				// Leaving page 1 resets the count, so returning to it later starts a fresh
				// two-tick wait.
				pageStayCount = 0;
			}
		}
	}

	android.support.v4.widget.EdgeEffectCompat leftEdgeEffect;
	android.support.v4.widget.EdgeEffectCompat rightEdgeEffect;

	private void initEdgeEffects() {
		Field leftEdgeField;
		Field rightEdgeField;
		try {
			// Reads the pager's private edge-glow fields by reflection; any failure, such as a
			// missing field or a different type, is only printed and leaves both effects null.
			leftEdgeField = pager.getClass().getDeclaredField("mLeftEdge");
			rightEdgeField = pager.getClass().getDeclaredField("mRightEdge");
			if (leftEdgeField != null && rightEdgeField != null) {
				leftEdgeField.setAccessible(true);
				rightEdgeField.setAccessible(true);

				leftEdgeEffect = (android.support.v4.widget.EdgeEffectCompat) leftEdgeField
						.get(pager);
				rightEdgeEffect = (android.support.v4.widget.EdgeEffectCompat) rightEdgeField
						.get(pager);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void clearIndexLabels() {
		indexLabel1.setText("");
		indexLabel2.setText("");
		indexLabel3.setText("");
		indexLabel4.setText("");
	}

	private Timer autoPlayTimer;
	private TimerTask autoPlayTask = new TimerTask() {

		@Override
		public void run() {
			// page changes are done on the UI thread
			uiHandler.sendEmptyMessage(0);
		}

	};

	final void advancePage() {
		// Example with a 2 s tick: page 0 moves on at the first tick, and page 1 needs two ticks
		// (stay count 1, then 2 and reset). Page 2 moves on at the next tick, and on page 3 the
		// timers stop and the cover sequence runs instead of paging further.
		if (currentPage == 1) {
			pageStayCount++;
			if (pageStayCount == 2) {
				// reset the stay counter before moving on.
				pageStayCount = 0;
				pager.setCurrentItem(currentPage + 1, true);
			}
		} else if (4 == currentPage + 1) {
			cancelTimers();
			finishCoverSequence();
		} else {
			pager.setCurrentItem(currentPage + 1, true);
		}
	}

	// treat this as end of sliders
	private void finishCoverSequence() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Fades the cover from transparent to opaque over 500 ms.
				AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
				aa.setDuration(500);
				coverView.startAnimation(aa);
			}
		});

		// jump to next activity.
		coverLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						openCameraActivity();
					}
				});
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	final void openCameraActivity() {
		Intent it = new Intent(this, CameraMainActivity.class);

		startActivity(it);

		finish();
		finish();
	}

	final boolean checkCameraSupport() {
		Camera1Interface instance = Camera1Interface.getInstance();
		// Shows the notice dialog before returning false, so callers only need the return value to
		// decide whether to continue.
		boolean cameraOk = instance.getCameraSupportInfo();

		if (!cameraOk) {
			showCameraNotice();
		}
		return cameraOk;
	}

	private void showCameraNotice() {
		AlertDialog.Builder ab = new AlertDialog.Builder(SlidersActivity.this);
		ab.setMessage(getResources().getString(R.string.camera_notice));
		ab.setPositiveButton(getResources().getString(R.string.str_sure),
				new CameraNoticeListener(this));
		ab.create().show();
	}

	private boolean loadFirstRunFlag() {
		SharedPreferences p = getSharedPreferences(
				"SHARED_PREFERENCES_VIDGO", MODE_PRIVATE);
		if (p != null) {
			// A missing key defaults to true, so a fresh install sees the sliders; the shown code
			// only reads the flag.
			firstRun = p.getBoolean("SHARED_PREFERENCES_FIRST",
					true);
		}
		return firstRun;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WatermarkRenderer.setImmersiveMode(this);

		setContentView(R.layout.activity_sliders);

		// Order matters: the flag must be loaded before initViews and setupPager branch on it, and
		// setupPager needs the views initViews found.
		loadFirstRunFlag();
		initViews();
		setupPager();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelTimers();
		// Drops any tick message still queued, so advancePage cannot run on a destroyed activity.
		uiHandler.removeCallbacksAndMessages(null);
		if (coverBitmap != null && !coverBitmap.isRecycled()) {
			coverBitmap.recycle();
			coverBitmap = null;
			System.gc();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	final void cancelTimers() {
		// Both timer and task are cancelled and nulled, so a second call does nothing.
		if (autoPlayTimer != null) {
			autoPlayTimer.cancel();
			autoPlayTimer = null;
		}

		if (autoPlayTask != null) {
			autoPlayTask.cancel();
			autoPlayTask = null;
		}

	}
}
