/*
 * Runs the settings screen: it opens sub-screens, toggles Wi-Fi autoplay, shows and clears the app
 * cache, and logs the user out. onCreate sets the layout and binds views and listeners in
 * initProcessingBar. initSettings then starts a background thread that sums both cache directories
 * and posts the formatted size through the inherited handler. The clearingCache flag links the
 * threads: the size calculation sets it, a clear click starts CacheClearThread only while it is
 * set, and that thread resets it and posts "0.00B". Logout swaps a logged-in account for an
 * anonymous session, and onStart, onProgress and onActivityResult keep the login/logout text in
 * step.
 */
package com.beltazo.tourvids.self.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltazo.tourvids.Login3rdActivity;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.discovery.activity.WebNormalActivity;
import com.beltazo.tourvids.network.GsonRequest;
import com.beltazo.tourvids.network.RequestManager;
import com.beltazo.tourvids.requestBean.register.LogoutRequest;
import com.beltazo.tourvids.self.sysinfo.SysInfoManager;
import com.beltazo.tourvids.session.SessionManager.UserStats;
import com.beltazo.tourvids.session.interfaces.LoginProgressListener;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.thirdparty.LoginAccount;
import com.beltazo.tourvids.thirdparty.api.RequestUrls;
import com.beltazo.tourvids.widget.SliderSwitch;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

/**
 * Settings activity
 * 
 */
public class SettingsActivity extends Login3rdActivity implements
		View.OnClickListener, SliderSwitch.OnSwitchChangedListener {

	private ImageView backButton;
	private RelativeLayout bindAccountLayout, pushMsgLayout,
			wifiAutoPlayLayout, feedbackLayout, aboutLayout, clearCacheLayout;
	private LinearLayout moreVideoLayout;
	private SliderSwitch wifiSwitch;
	private TextView logoutText;
	TextView cacheSizeText;

	/**
	 * Set true only after CacheRefreshRunnable has finished the size calculation and set false
	 * when a clear completes. A clear click therefore does nothing before the first size is known,
	 * and nothing after a clear until the flag is set again.
	 */
	boolean clearingCache;

	/**
	 * Clear cache in another thread, do not block the UI
	 */
	class CacheClearThread extends Thread {
		/**
		 * Held weakly, like the other helper classes here, so a running thread or pending callback
		 * does not keep a finished activity alive; each run does nothing once the reference is
		 * cleared.
		 */
		WeakReference<SettingsActivity> la;
		public CacheClearThread(SettingsActivity la) {
			this.la = new WeakReference<SettingsActivity>(la);
		}
		
		@Override
		public void run() {
			if (la != null) {
				SettingsActivity self = la.get();
				if (self != null) {
					self.clearCache();
					self.clearingCache = false;
					// Posting size 0 shows "0.00B" without measuring the directories again.
					self.handler.post(new CacheSizeTextRunnable(self, 0));
				}
			}
		}
	}
	
	/**
	 * Calculate cache size in another thread, do not block the UI
	 */
	class CacheRefreshRunnable implements Runnable {
		WeakReference<SettingsActivity> la;
		public CacheRefreshRunnable(SettingsActivity la) {
			this.la = new WeakReference<SettingsActivity>(la);
		}
		
		@Override
		public void run() {
			if (la != null) {
				SettingsActivity self = la.get();
				if (self != null) {
					self.calculateCacheSize();
					// Set only after calculateCacheSize returns, which unlocks the clear action.
					self.clearingCache = true;
				}
			}
		}
	}
	
	class CacheSizeTextRunnable implements Runnable {
		long cacheSize;
		WeakReference<SettingsActivity> la;
		
		public CacheSizeTextRunnable(SettingsActivity la, long size) {
			this.la = new WeakReference<SettingsActivity>(la);
			cacheSize = size;
		}
		
		@Override
		public void run() {
			if (la != null) {
				SettingsActivity self = la.get();
				if (self != null) {
					// The text is set here, inside the handler post, rather than on the worker
					// thread that computed the size.
					self.cacheSizeText.setText(self.formatSize(cacheSize));
				}
			}
		}
	}
	
	class LoginStateListener implements LoginProgressListener {
		WeakReference<SettingsActivity> la;
		
		public LoginStateListener(SettingsActivity la) {
			this.la = new WeakReference<SettingsActivity>(la);
		}
		
		@Override
		public void onProgress(LoginType type, LoginAccount p, int eventId, int params) {
			if (la != null) {
				SettingsActivity self = la.get();
				if (self != null) {
					// Called on each progress event of the anonymous registration started by
					// logout, recomputing the displayed cache size.
					self.calculateCacheSize();
				}
			}
		}
	}
	
	class EmptyResponseListener implements Response.Listener<LogoutRequest> {
		WeakReference<SettingsActivity> la;
		
		public EmptyResponseListener(SettingsActivity la) {
			this.la = new WeakReference<SettingsActivity>(la);
		}
		
		/**
		 * The response is ignored; only failures are reported, by VolleyErrorLogListener.
		 */
		@Override
		public void onResponse(LogoutRequest response) {

		}
	}
	
	class VolleyErrorLogListener implements Response.ErrorListener {
		WeakReference<SettingsActivity> la;
		
		public VolleyErrorLogListener(SettingsActivity la) {
			this.la = new WeakReference<SettingsActivity>(la);
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
			error.printStackTrace();
		}
	}
	
	final void calculateCacheSize() {
		long cacheSize = 0;
		cacheSize += getDirSize(getCacheDir());
		cacheSize += getDirSize(getExternalCacheDir());

		// A total of 0 posts nothing, leaving the previous text in place.
		if (cacheSize > 0) {
			this.handler.post(new CacheSizeTextRunnable(this, cacheSize));
		}
	}

	/**
	 * Clears the webview databases and the cached files <br>
	 * It should be called in another thread, avoid block the UI
	 */
	final void clearCache() {
		// clear webview databases
		this.deleteDatabase("webview.db");
		this.deleteDatabase("webview.db-shm");
		this.deleteDatabase("webview.db-wal");
		this.deleteDatabase("webviewCache.db");
		this.deleteDatabase("webviewCache.db-shm");
		this.deleteDatabase("webviewCache.db-wal");
		
		// Passing the current time as the cutoff deletes every entry modified before this moment,
		// in practice the whole cache tree.
		deleteFilesOlderThan(getCacheDir(), System.currentTimeMillis());
		deleteFilesOlderThan(getExternalCacheDir(), System.currentTimeMillis());
	}
	
	/**
	 * Recurses into a subdirectory before testing it, so its files go first and the emptied
	 * directory can then be deleted itself. File.delete fails on a non-empty directory, and such
	 * failures are simply not counted. Returns the number of entries deleted; any exception ends
	 * the walk and returns the count so far.
	 */
	private int deleteFilesOlderThan(File dir, long timeline) {
		File[] files;
		int removed = 0;
		if (dir == null || !dir.isDirectory())
			return 0;
		
		try {
			files = dir.listFiles();
			for (File f : files) {
				if (f.isDirectory()) {
					removed += deleteFilesOlderThan(f, timeline);
				}
				if (f.lastModified() < timeline) {
					if (f.delete()) {
						removed += 1;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return removed;
	}

	/**
	 * Adds each file's length plus the length reported for each directory entry and its contents,
	 * recursing. A null or non-directory argument, such as a missing external cache, counts as 0.
	 */
	private long getDirSize(File dir) {
		long size = 0;
		if (dir == null || !dir.isDirectory())
			return 0;
		
		File[] files = dir.listFiles();
		for (File f : files) {
			if (f.isFile()) {
				size += f.length();
			} else if (f.isDirectory()) {
				size += f.length();
				size += getDirSize(f);
			}
		}

		return size;
	}

	/**
	 * Picks the first unit the size falls below and prints two decimals. For example, 500 gives
	 * "500.00B", 1536 gives 1536/1024 = "1.50KB", 3145728 gives "3.00MB", and 1073741824 or more
	 * uses "G".
	 */
	private String formatSize(long size) {
		DecimalFormat sizeFormater = new DecimalFormat("0.00");
		
		if (size < 1024) {
			return sizeFormater.format((double)size) + "B";
		} else if (size < 1024 * 1024) {
			double kilos = (double)size / 1024.0;
			return sizeFormater.format(kilos) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			double megas = (double)size / (1024.0 * 1024.0);
			return sizeFormater.format(megas) + "MB";
		} else {
			return sizeFormater.format((double)size / (1024.0 * 1024.0 * 1024.0)) + "G";
		}
	}

	/**
	 * The flag names the entry to show: true shows the login text and colour, false the logout
	 * text and colour.
	 */
	private void updateLogoutText(boolean login) {
		if (login) {
			logoutText.setText(R.string.login);
			logoutText.setTextColor(getResources().getColorStateList(
					R.color.textview_login));
		} else {
			logoutText.setText(R.string.logout);
			logoutText.setTextColor(getResources().getColorStateList(
					R.color.textview_logout));
		}
	}
	
	private void initSettings() {
		// The switch reflects the stored autoplay setting. The size is computed off the UI thread
		// because it walks both cache directories recursively.
		wifiSwitch.setStatus(session.getUserStats().wifiAutoPlay == 1);
		
		// calculate cache size in another thread
		new Thread(new CacheRefreshRunnable(this)).start();
	}

	private void openBindAccount() {
		Intent i = new Intent(this, BindAccountActivity.class);
		this.startActivity(i);
	}

	private void openPushMsg() {
		Intent i = new Intent(this, PushMsgActivity.class);
		this.startActivity(i);
	}

	private void onWifiAutoPlayClick() {
		// do nothing here
	}

	private void onFeedbackClick() {
	}

	private void openAbout() {
		Intent i = new Intent(this, AboutActivity.class);
		this.startActivity(i);
	}
	
	private void clearCacheWithProgress() {
		if (clearingCache) {
			new CacheClearThread(this).start();
		}	
	}

	private void openMoreVideos() {
		Intent i = new Intent(this, WebNormalActivity.class);
		i.putExtra("WEB_URL", "http://www.vendor.example/more/index.html");
		
		this.startActivity(i);
	}

	private void logout() {
		// An anonymous user has nothing to log out of, so the inherited share dialog is shown
		// instead.
		if (session.getAccount().getLoginType() == LoginType.ANONYMOUS) {
			showShareDialog();
		} else {
			// The session-check request is fire-and-forget: the response is discarded and errors
			// are only printed.
			GsonRequest<LogoutRequest> checkRequest = new GsonRequest<>(RequestUrls.buildSessionCheckUrl(), LogoutRequest.class, new EmptyResponseListener(this), new VolleyErrorLogListener(this));
			RequestManager.getInstance().addRequest(checkRequest);

			// The entry switches to login at once, before the anonymous session exists; onProgress
			// with state 1 later switches it back to logout.
			this.updateLogoutText(true);
			
			// change current user to anonymous
			session.createAnonymousSession();
			
			session.registerAnonymous(new LoginStateListener(this));
		}
	}

	@Override
	public void onProgress(LoginType type, LoginAccount p, int eventId, int state) {
		super.onProgress(type, p, eventId, state);
		// Only state 1 changes the text; other states get only the superclass handling.
		if (state == 1) {
			// show the logout entry
			this.updateLogoutText(false);
		}
	}

	@Override
	public void onSwitchChanged(SliderSwitch switchBox, int newStatus) {
		UserStats st = session.getUserStats();
		if (newStatus == 0) {
			// closed
			SysInfoManager.getInstance().requestAction(4, 0, null);
			st.wifiAutoPlay = 0;
		} else if (newStatus == 1) {
			// opened
			SysInfoManager.getInstance().requestAction(4, 1, null);
			
			st.wifiAutoPlay = 1;
		}
		
		// Global autoplay is on only when the user enabled it and Wi-Fi is currently connected. It
		// is recomputed even when newStatus is neither 0 nor 1, using the unchanged stored value.
		GlobalBean.setWifiAutoPlay(st.wifiAutoPlay == 1 && GlobalBean.wifiConnected);
	}
	
	@Override
	protected void initProcessingBar() {
		// Called from onCreate after setContentView, so the lookups below find the
		// activity_setting views; the superclass part runs first.
		super.initProcessingBar();
		
		backButton = (ImageView) findViewById(R.id.activity_setting_back);
		bindAccountLayout = (RelativeLayout) findViewById(R.id.activity_setting_bind_account);
		pushMsgLayout = (RelativeLayout) findViewById(R.id.activity_setting_push_msg);
		wifiAutoPlayLayout = (RelativeLayout) findViewById(R.id.activity_setting_wifi_auto_play);
		feedbackLayout = (RelativeLayout) findViewById(R.id.activity_setting_feedback);
		aboutLayout = (RelativeLayout) findViewById(R.id.activity_setting_about);
		clearCacheLayout = (RelativeLayout) findViewById(R.id.activity_setting_clear_cache);
		moreVideoLayout = (LinearLayout) findViewById(R.id.activity_setting_more_video);
		logoutText = (TextView) findViewById(R.id.activity_setting_logout);
		
		wifiSwitch = (SliderSwitch) findViewById(R.id.activity_setting_wifi_switch);
		cacheSizeText = (TextView) findViewById(R.id.activity_setting_cache_size);

		// initialize onClick listeners
		backButton.setOnClickListener(this);
		bindAccountLayout.setOnClickListener(this);
		pushMsgLayout.setOnClickListener(this);
		wifiAutoPlayLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		moreVideoLayout.setOnClickListener(this);
		logoutText.setOnClickListener(this);
		wifiSwitch.setOnSwitchChangedListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 1000 and 1001 share one branch: a RESULT_OK from either shows the logout
		// entry, while other codes and results leave the text alone.
		switch (requestCode) {
		case 1000:
		case 1001:
			if (resultCode == Activity.RESULT_OK) {
				updateLogoutText(false);
			}			
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_setting_back:
			finish();
			break;
		case R.id.activity_setting_bind_account:
			openBindAccount();
			break;
		case R.id.activity_setting_push_msg:
			openPushMsg();
			break;
		case R.id.activity_setting_wifi_auto_play:
			onWifiAutoPlayClick();
			break;
		case R.id.activity_setting_feedback:
			onFeedbackClick();
			break;
		case R.id.activity_setting_about:
			openAbout();
			break;
		case R.id.activity_setting_more_video:
			openMoreVideos();
			break;
		case R.id.activity_setting_clear_cache:
			clearCacheWithProgress();
			break;
		case R.id.activity_setting_logout:
			logout();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		initProcessingBar();
		initSettings();
	}

	@Override
	public void onStart() {
		super.onStart();
		// check whether we can logout
		if (session.countBoundAccounts() == 0) {
			logoutText.setText(R.string.login);
			logoutText.setTextColor(getResources().getColorStateList(
					R.color.textview_login));
		} else {
			logoutText.setText(R.string.logout);
			logoutText.setTextColor(getResources().getColorStateList(
					R.color.textview_logout));
		}
	}

}
