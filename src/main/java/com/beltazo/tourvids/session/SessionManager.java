/*
 * Keeps the app's single login account in memory and mirrors it into the "session"
 * SharedPreferences file. It also builds the network requests that register a guest, log in, bind
 * third-party accounts, refresh tokens and load user info. Each request goes to RequestManager or
 * HttpRequest with a listener object that is given this manager, and the apply*, notify* and save*
 * methods update shared state from responses. initialize should run first: it sets up a default
 * anonymous account, restores the last stored login and copies stored sign values into
 * ThirdPartyKeys. checkLogin then picks a guest path or a user-info refresh, using the account,
 * userStats, activityInfo, the refreshing flag and the listener set.
 */
package com.beltazo.tourvids.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.beltazo.tourvids.VidgoApplication;
import com.beltazo.tourvids.callback.Listener;
import com.beltazo.tourvids.network.GsonRequest;
import com.beltazo.tourvids.network.RequestManager;
import com.beltazo.tourvids.requestBean.Request;
import com.beltazo.tourvids.requestBean.register.RefreshTokenRequest;
import com.beltazo.tourvids.requestBean.register.RegisterRequest;
import com.beltazo.tourvids.requestBean.userInfo.UserInfoRequest;
import com.beltazo.tourvids.self.sysinfo.SysInfoManager;
import com.beltazo.tourvids.session.interfaces.AccountListener;
import com.beltazo.tourvids.session.interfaces.BindListener;
import com.beltazo.tourvids.session.interfaces.LoginCallback;
import com.beltazo.tourvids.session.interfaces.LoginProgressListener;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.session.interfaces.LogoutListener;
import com.beltazo.tourvids.session.interfaces.SessionListener;
import com.beltazo.tourvids.session.interfaces.ShareResultListener;
import com.beltazo.tourvids.thirdparty.LoginAccount;
import com.beltazo.tourvids.thirdparty.api.RequestUrls;
import com.beltazo.tourvids.thirdparty.api.ThirdPartyKeys;
import com.beltazo.tourvids.thirdparty.cloud.CloudManager;
import com.beltazo.tourvids.util.DeviceUtil;
import com.beltazo.tourvids.util.HttpRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SessionManager {

	/**
	 * Replaced with a new object by initialize and createAnonymousSession, so a reference taken
	 * earlier from getAccount keeps pointing at the old account after those calls.
	 */
	LoginAccount account = new LoginAccount(LoginType.ANONYMOUS);
	
	/**
	 * Zero-length array used only as a monitor object for the lazy creation in getInstance.
	 */
	private static final byte[] LOCK = new byte[0];

	/**
	 * Created on the first getInstance call and never cleared afterwards.
	 */
	private static SessionManager instance;
	
	/**
	 * Stays null until applyUserInfo succeeds or a caller sets it; it is replaced wholesale, never
	 * merged.
	 */
	private String[] mtdWhiteList;
	

	/**
	 * Inner class, so each instance is tied to the manager; applyUserInfo builds a new one on
	 * every successful response and leaves its fields null when the response lists no activity.
	 */
	public class ActivityInfo{
		public String id;
		public String url;
		public String icon;
		public String dateStart;
		public String dateEnd;
	};
	
	public static int sessionVersion = 0;

	/**
	 * Per-user counters and switches filled from the user-info response; counts start at 0 and the
	 * wifi and push switches start at 1, and reset returns them to exactly those values. The
	 * setters return this so calls can be chained.
	 */
	public class UserStats {
		
		public int fansNum = 0;
		
		public int concernNum = 0;
		
		public int videoNum = 0;
		
		public int wifiAutoPlay = 1;
		
		public int pushConcern = 1;
		public int pushComment = 1;
		public int pushLike = 1;
		public int pushSystem = 1;
		
		public int unreadSysmsg = 0;
		public int unreadComment = 0;
		public int unreadConcern = 0;
		public int unreadLike = 0;
		
		public UserStats setUnreadComment(int unreadComment) {
			this.unreadComment = unreadComment;
			return this;
		}
		
		/**
		 * Called from createAnonymousSession so a new guest does not show the previous user's
		 * counts or switches.
		 */
		public void reset() {
			fansNum = 0;			
			concernNum = 0;			
			videoNum = 0;
			
			wifiAutoPlay = 1;
			
			pushConcern = 1;
			pushComment = 1;
			pushLike = 1;
			pushSystem = 1;
			
			unreadSysmsg = 0;
			unreadComment = 0;
			unreadConcern = 0;
			unreadLike = 0;			
		}				

		public int getUnreadComment() {
			return unreadComment;
		}
		
		public UserStats setUnreadConcern(int unreadConcern) {
			this.unreadConcern = unreadConcern;
			return this;
		}
		public int getUnreadConcern() {
			return unreadConcern;
		}			
		
		public UserStats setUnreadLike(int unreadLike) {
			this.unreadLike = unreadLike;
			return this;
		}
		public int getUnreadLike() {
			return unreadLike;
		}			
		
		public UserStats setUnreadSysmsg(int unreadSysmsg) {
			this.unreadSysmsg = unreadSysmsg;
			return this;
		}
		public int getUnreadSysmsg() {
			return unreadSysmsg;
		}			
		
		
	};

	/**
	 * One object for the life of the manager; getUserStats hands out this same instance, so
	 * callers see later updates in place.
	 */
	private UserStats userStats = new UserStats();

	/**
	 * A single slot rather than a list: setLoginCallback, addLoginCallback and setLoginListener
	 * all replace whatever was stored before.
	 */
	private LoginCallback loginListener;

	/**
	 * Becomes true after the first initialize call, so later calls skip the account reset and the
	 * restore.
	 */
	private boolean initialized;

	/**
	 * Holds mixed listener types and ignores duplicates by equals; notifyListeners casts every
	 * entry that is not a LogoutListener to Listener.
	 */
	private Set<Object> sessionListeners = new HashSet<Object>();

	private ShareResultListener statusListener;

	private ActivityInfo activityInfo;

	/**
	 * While true, checkLogin returns at once without calling its listener; createAnonymousSession
	 * clears it and setRefreshing sets it from outside.
	 */
	boolean refreshing;

	/**
	 * Returns the same manager on every call, creating it on the first one.
	 */
	public static synchronized SessionManager getInstance() {
		if (instance == null) {
			synchronized (LOCK) {
				if (instance == null) {
					instance = new SessionManager();
				}
			}
		}
		return instance;
	}

	private SessionManager() {
	}

	// status 1 means the server accepted the registration
	void applyRegister(RegisterRequest request, LoginAccount thirdPartyAccount, LoginType type) {
		// Work starts only after the server accepted; clearBindings runs first so bound flags from
		// the previous account do not survive. Base fields come from the response, then only the
		// fields for the login type used are copied from the third-party account. For example, QQ
		// copies the QQ id, nickname and head url and sets qqBound, leaving the other providers
		// cleared; ANONYMOUS hits default and copies nothing extra.
		if (request.getStatus() == 1) {
			clearBindings();
			account.setLoginType(type);
			account.setRegistered(true);
			account.setAccessToken(request.getAccess_token());
			account.setRefreshToken(request.getRefresh_token());
			account.setId(request.getId());
			account.setUserId(request.getUser_id());
			account.setExpiredTime(request.getExpired_time());
			account.setNickname(request.getNickname());
			account.setHeadUrl(request.getUser_head());
			account.setGender(request.getGender());
			switch (type) {
			case WECHAT:
				account.setWechatId(thirdPartyAccount.getWechatId());
				account.setWechatNickname(thirdPartyAccount.getWechatNickname());
				account.setWechatHeadUrl(thirdPartyAccount.getWechatHeadUrl());
				account.setWechatBound(true);
				break;
			case QQ:
				account.setQqId(thirdPartyAccount.getQqId());
				account.setQqNickname(thirdPartyAccount.getQqNickname());
				account.setQqHeadUrl(thirdPartyAccount.getQqHeadUrl());
				account.setQqBound(true);
				break;
			case SINABLOG:
				account.setSinaBlogId(thirdPartyAccount.getSinaBlogId());
				account.setSinaBlogNickname(thirdPartyAccount.getSinaBlogNickname());
				account.setSinaBlogHeadUrl(thirdPartyAccount.getSinaBlogHeadUrl());
				account.setSinaBlogBound(true);
				break;
			case PHONE:
				account.setPhoneId(thirdPartyAccount.getPhoneId());
				account.setPhoneBound(true);
				break;
			case FACEBOOK:
				account.setFacebookId(thirdPartyAccount.getFacebookId());
				account.setFacebookNickname(thirdPartyAccount.getFacebookNickname());
				account.setFacebookBound(true);
				break;
			default:
				break;
			}
			// Persists the base fields and then the binding for the account's own login type.
			updateAccount(account);
		}
	}

	/**
	 * Rebuilds bindings from scratch: clearBindings, then one pass over the bind list, matching
	 * each entry's type against the LoginType index. An entry whose type matches no listed
	 * provider is skipped. The response must carry a bind list, possibly empty, because the loop
	 * reads its size directly.
	 */
	void applyUserInfo(UserInfoRequest request) {
		if (request.getStatus() == 1) {
			clearBindings();
			account.setUserInfoLoaded(true);
			account.setHeadUrl(request.getUser_head());
			account.setNickname(request.getNickname());
			account.setGender(request.getGender());
			account.setConcernIdList(request.getConcern_id_list());
			account.setId(request.getId());
			for (int i = 0; i < request.getBind_list().size(); i++) {
				UserInfoRequest.bind_list binding = request.getBind_list().get(i);
				int type = binding.getType();
				if (LoginType.PHONE.getIndex() == type) {
					account.setPhoneId(binding.getAccount());
					account.setPhoneHeadUrl(binding.getUser_head());
					account.setPhoneNickname(binding.getNickname());
					account.setPhoneBound(true);
					// saveBinding receives the manager's own account, so it stores the values just
					// set; for PHONE only the id reaches the preferences.
					saveBinding(account, LoginType.PHONE);
				} else if (LoginType.QQ.getIndex() == type) {
					account.setQqId(binding.getAccount());
					account.setQqHeadUrl(binding.getUser_head());
					account.setQqNickname(binding.getNickname());
					account.setQqBound(true);
					saveBinding(account, LoginType.QQ);
				} else if (LoginType.WECHAT.getIndex() == type) {
					account.setWechatId(binding.getAccount());
					account.setWechatHeadUrl(binding.getUser_head());
					account.setWechatNickname(binding.getNickname());
					account.setWechatBound(true);
					saveBinding(account, LoginType.WECHAT);
				} else if (LoginType.SINABLOG.getIndex() == type) {
					account.setSinaBlogId(binding.getAccount());
					account.setSinaBlogHeadUrl(binding.getUser_head());
					account.setSinaBlogNickname(binding.getNickname());
					account.setSinaBlogBound(true);
					saveBinding(account, LoginType.SINABLOG);
				} else if (LoginType.FACEBOOK.getIndex() == type) {
					account.setFacebookId(binding.getAccount());
					account.setFacebookNickname(binding.getNickname());
					account.setFacebookBound(true);
					saveBinding(account, LoginType.FACEBOOK);
				}
			}
			// Overwrites every counter and switch, so a value missing from the response takes
			// whatever the response getter returns.
			userStats.fansNum = request.getFans_num();
			userStats.concernNum = request.getConcern_num();
			userStats.videoNum = request.getVideo_num();
			userStats.wifiAutoPlay = request.getIs_wifi_auto_play();
			userStats.pushConcern = request.getIs_push_msg_concern();
			userStats.pushComment = request.getIs_push_msg_comment();
			userStats.pushLike = request.getIs_push_msg_like();
			userStats.pushSystem = request.getIs_push_msg_system();
			userStats.unreadSysmsg = request.getCount_not_read_sysmsg();
			userStats.unreadComment = request.getCount_not_read_comment();
			userStats.unreadConcern = request.getCount_not_read_concern();
			userStats.unreadLike = request.getCount_not_read_like();
			setMtdWhiteList(request.getMtd_white_list());
			ArrayList<UserInfoRequest.activity_list> activityList = request.getActivity_list();
			// A new object is stored even when the list is empty, so an activity from an earlier
			// response is dropped rather than kept.
			ActivityInfo info = new ActivityInfo();
			// only the first activity is kept
			if (activityList != null && activityList.size() > 0) {
				UserInfoRequest.activity_list first = request.getActivity_list().get(0);
				info.id = first.getId();
				info.url = first.getUrl();
				info.icon = first.getIcon();
				info.dateStart = first.getDate_start();
				info.dateEnd = first.getDate_end();
			}
			setActivityInfo(info);
		}
	}

	/**
	 * Clears one provider in both the preferences and the in-memory account; the other providers
	 * and the base login are untouched. If the preferences are unavailable, the in-memory account
	 * is left as it was too.
	 */
	void clearAccountForType(LoginType type) {
		SharedPreferences preferences = VidgoApplication.getInstance().getSharedPreferences("session", Context.MODE_PRIVATE);
		if (preferences != null) {
			Editor edit = preferences.edit();
			switch (type) {
			case WECHAT:
				edit.remove("id_wechat");
				edit.remove("nickanme_wechat");
				account.setWechatId("");
				account.setWechatNickname("");
				account.setWechatBound(false);
				break;
			case QQ:
				edit.remove("nickanme_qq");
				edit.remove("id_qq");
				account.setQqId("");
				account.setQqNickname("");
				account.setQqBound(false);
				break;
			case SINABLOG:
				edit.remove("id_sinablog");
				edit.remove("nickanme_sinablog");
				account.setSinaBlogId("");
				account.setSinaBlogNickname("");
				account.setSinaBlogBound(false);
				break;
			case PHONE:
				edit.remove("id_phone");
				edit.remove("nickanme_phone");
				account.setPhoneId("");
				account.setPhoneBound(false);
				break;
			case FACEBOOK:
				edit.remove("id_fb");
				edit.remove("nickanme_fb");
				account.setFacebookId("");
				account.setFacebookNickname("");
				account.setFacebookBound(false);
				break;
			default:
				break;
			}
			// commit writes synchronously, so the removal is on disk before this method returns.
			edit.commit();
		}
	}

	/**
	 * Writes the provider's id and nickname to the preferences and mirrors them into this.account.
	 * Both halves run only when the preferences are available, and a type with no case, such as
	 * ANONYMOUS, writes nothing but still commits.
	 */
	private void saveBinding(LoginAccount boundAccount, LoginType type) {
		SharedPreferences preferences = VidgoApplication.getInstance().getSharedPreferences("session", Context.MODE_PRIVATE);
		if (preferences != null) {
			Editor edit = preferences.edit();
			switch (type) {
			case WECHAT:
				edit.putString("id_wechat", boundAccount.getWechatId());
				edit.putString("nickanme_wechat", boundAccount.getWechatNickname());
				account.setWechatId(boundAccount.getWechatId());
				account.setWechatNickname(boundAccount.getWechatNickname());
				account.setWechatBound(true);
				break;
			case QQ:
				edit.putString("nickanme_qq", boundAccount.getQqNickname());
				edit.putString("id_qq", boundAccount.getQqId());
				account.setQqId(boundAccount.getQqId());
				account.setQqNickname(boundAccount.getQqNickname());
				account.setQqBound(true);
				break;
			case SINABLOG:
				edit.putString("id_sinablog", boundAccount.getSinaBlogId());
				edit.putString("nickanme_sinablog", boundAccount.getSinaBlogNickname());
				account.setSinaBlogId(boundAccount.getSinaBlogId());
				account.setSinaBlogNickname(boundAccount.getSinaBlogNickname());
				account.setSinaBlogBound(true);
				break;
			case PHONE:
				edit.putString("id_phone", boundAccount.getPhoneId());
				account.setPhoneId(boundAccount.getPhoneId());
				account.setPhoneBound(true);
				break;
			case FACEBOOK:
				edit.putString("id_fb", boundAccount.getFacebookId());
				edit.putString("nickanme_fb", boundAccount.getFacebookNickname());
				account.setFacebookId(boundAccount.getFacebookId());
				account.setFacebookNickname(boundAccount.getFacebookNickname());
				account.setFacebookBound(true);
				break;
			default:
				break;
			}
			edit.commit();
		}
	}

	/**
	 * Stores the base login fields, then copies them into the in-memory account; the numeric id is
	 * written to the preferences but not copied in memory here.
	 */
	private void saveAccount(LoginAccount newAccount) {
		SharedPreferences preferences = VidgoApplication.getInstance().getSharedPreferences("session", Context.MODE_PRIVATE);
		if (preferences != null) {
			Editor edit = preferences.edit();
			edit.putString("access_token", newAccount.getAccessToken());
			edit.putString("refresh_token", newAccount.getRefreshToken());
			edit.putInt("id", newAccount.getId());
			edit.putString("user_id", newAccount.getUserId());
			edit.putString("expired_time", newAccount.getExpiredTime());
			edit.putString("nickname", newAccount.getNickname());
			edit.putString("head_url", newAccount.getHeadUrl());
			edit.putString("gender", newAccount.getGender());
			edit.putInt("loginType", newAccount.getLoginType().getIndex());
			// Set for every login type, so any saved account counts as registered on restore.
			edit.putBoolean("register", true);
			// anonymous credentials are kept separately so they survive a later login
			if (newAccount.getLoginType() == LoginType.ANONYMOUS) {
				edit.putString("anonymous_access_token", newAccount.getAccessToken());
				edit.putString("anonymous_refresh_token", newAccount.getRefreshToken());
				edit.putString("anonymous_expired_time", newAccount.getExpiredTime());
				edit.putString("anonymous_user_id", newAccount.getUserId());
				edit.putInt("anonymous_id", newAccount.getId());
			}
			// Guest token values are written in the same commit as the main fields, so both sets
			// land together.
			edit.commit();
		}
		account.setRegistered(true);
		account.setLoginType(newAccount.getLoginType());
		account.setAccessToken(newAccount.getAccessToken());
		account.setRefreshToken(newAccount.getRefreshToken());
		account.setUserId(newAccount.getUserId());
		account.setExpiredTime(newAccount.getExpiredTime());
		account.setNickname(newAccount.getNickname());
		account.setHeadUrl(newAccount.getHeadUrl());
		account.setGender(newAccount.getGender());
	}

	/**
	 * Routes through saveBinding using the account's own login type; for ANONYMOUS this writes no
	 * binding keys.
	 */
	private void saveAccountByType(LoginAccount newAccount) {
		saveBinding(newAccount, newAccount.getLoginType());
	}

	/**
	 * Stores only the phone id; no nickname or head url is saved for a phone login here.
	 */
	void savePhoneLogin(String phoneId) {
		SharedPreferences preferences = VidgoApplication.getInstance().getSharedPreferences("session", Context.MODE_PRIVATE);
		if (preferences != null) {
			Editor edit = preferences.edit();
			edit.putString("id_phone", phoneId);
			account.setPhoneId(phoneId);
			account.setPhoneBound(true);
			edit.commit();
		}
	}

	/**
	 * Resets ids, nicknames, head urls and bound flags for phone, QQ, WeChat and Sina blog; for
	 * Facebook only the bound flag is reset, and its id and nickname stay as they were.
	 */
	private void clearBindings() {
		account.setPhoneId("");
		account.setPhoneHeadUrl("");
		account.setPhoneNickname("");
		account.setPhoneBound(false);
		account.setQqId("");
		account.setQqHeadUrl("");
		account.setQqNickname("");
		account.setQqBound(false);
		account.setWechatId("");
		account.setWechatHeadUrl("");
		account.setWechatNickname("");
		account.setWechatBound(false);
		account.setSinaBlogId("");
		account.setSinaBlogHeadUrl("");
		account.setSinaBlogNickname("");
		account.setSinaBlogBound(false);
		account.setFacebookBound(false);
	}

	/**
	 * Maps the stored loginType index back to an enum value; an unknown index or a stored
	 * anonymous type leaves the default account from initialize untouched. For a named type it
	 * loads the base fields and sets only that provider's bound flag, while provider ids and
	 * gender are left to restoreLoginFlags.
	 */
	private void restoreAccount() {
		LoginType type = LoginType.ANONYMOUS;
		SharedPreferences preferences = VidgoApplication.getInstance().getSharedPreferences("session", Context.MODE_PRIVATE);
		if (preferences != null) {
			int index = preferences.getInt("loginType", LoginType.ANONYMOUS.getIndex());
			for (LoginType candidate : LoginType.values()) {
				if (index == candidate.getIndex()) {
					type = candidate;
					break;
				}
			}
			if (type != LoginType.ANONYMOUS) {
				account.setLoginType(type);
				account.setRegistered(preferences.getBoolean("register", false));
				account.setAccessToken(preferences.getString("access_token", ""));
				account.setRefreshToken(preferences.getString("refresh_token", ""));
				account.setExpiredTime(preferences.getString("expired_time", ""));
				account.setUserId(preferences.getString("user_id", ""));
				account.setId(preferences.getInt("id", 0));
				account.setNickname(preferences.getString("nickname", ""));
				account.setHeadUrl(preferences.getString("head_url", ""));
				switch (type) {
				case WECHAT:
					account.setWechatBound(true);
					return;
				case QQ:
					account.setQqBound(true);
					return;
				case SINABLOG:
					account.setSinaBlogBound(true);
					return;
				case PHONE:
					account.setPhoneBound(true);
					return;
				case FACEBOOK:
					account.setFacebookBound(true);
					return;
				default:
					return;
				}
			}
		}
	}

	public SessionManager setMtdWhiteList(String[] mtdWhiteList) {
		this.mtdWhiteList = mtdWhiteList;
		return this;
	}
	
	/**
	 * Forwards a share result to the current status listener; with none set, the call is dropped.
	 */
	public void onStatusChanged(int status, boolean succ){
		if (statusListener != null){
			statusListener.onShareResult(status, succ);
		}
	}

	/**
	 * Fetches the config from the URL built by RequestUrls.buildConfigUrl; the handler gets this
	 * manager and the caller's listener.
	 */
	public void fetchConfig(final Listener listener){
		HttpRequest.send(new SessionSignResponseListener(this, listener), RequestUrls.buildConfigUrl());
	}
	
	/**
	 * The original request is passed only to the error listener; refreshAccount passes null for
	 * it.
	 */
	public void refreshToken(GsonRequest request, AccountListener loginInfoListener){
		GsonRequest<RefreshTokenRequest> tokenRequest = new GsonRequest<RefreshTokenRequest>(
				RequestUrls.buildRefreshTokenUrl(),
				RefreshTokenRequest.class,
				new SessionRefreshResponseListener(this, loginInfoListener),
				new SessionRefreshErrorListener(this, request, loginInfoListener));
		RequestManager.getInstance().addRequest(tokenRequest);
	}
	
	public void setActivityInfo(ActivityInfo info){
		activityInfo = info;
	}

	/**
	 * Despite the name, this overload persists the given account through updateAccount and does
	 * not touch activityInfo.
	 */
	public void setActivityInfo(LoginAccount account){
		updateAccount(account);
	}
	
	/**
	 * Queued with RequestManager.add, while other requests here use addRequest; the success and
	 * error listeners both receive the login type.
	 */
	public void fetchLoginInfo(LoginType type,LoginProgressListener listener) {
		GsonRequest<Request> loginInfoRequest = new GsonRequest<Request>(RequestUrls.buildAccountUrl(type),
						Request.class,
						new SessionLoginResponseListener(this, type, listener),
						new SessionThirdPartyLoginErrorListener(this, listener, type));
		RequestManager.getInstance().add(loginInfoRequest);
	}

	/**
	 * Tells the single login callback, if any, that an account is now active for the given type.
	 */
	public void notifyAccountChanged(LoginType type, LoginAccount account) {
		if (loginListener != null) {
			loginListener.onLoginSuccess(type,account);
		}

	}

	/**
	 * A guest registration uses a URL with no account data, so account is not read for ANONYMOUS.
	 * Any other type builds a profile-update URL from its user id, nickname and head url, so
	 * account must be non-null there.
	 */
	public void registerThirdParty(LoginType type, final LoginAccount account,LoginProgressListener loginListener){
		String url;
		if(type == LoginType.ANONYMOUS){
			url = RequestUrls.buildAnonymousRegisterUrl();
		}else{
			url = RequestUrls.buildProfileUpdateUrl(type, 
				account.getUserId(), account.getNickname(),account.getHeadUrl());
		}
		GsonRequest<RegisterRequest> loginInfoRequest = new GsonRequest<RegisterRequest>(url,
				RegisterRequest.class,
				new SessionRegisterResponseListener(this,account,type,loginListener),
				new SessionRegisterErrorListener(this,loginListener,type));
		RequestManager.getInstance().addRequest(loginInfoRequest);
    }
	
	/**
	 * Reports the outcome of a register or bind attempt to the single login callback, if one is
	 * set.
	 */
	public void notifyRegisterChanged(LoginType type,boolean success){
		if (loginListener != null) {
			loginListener.onLoginStatus(type,success);
		}
	}

	public void setLoginListener(LoginCallback loginListener) {
		this.loginListener = loginListener;
	}

	/**
	 * Both names replace the one stored callback; neither keeps a list of callbacks.
	 */
	public void setLoginCallback(LoginCallback loginListener) { setLoginListener(loginListener); }
	public void addLoginCallback(LoginCallback loginListener) { setLoginListener(loginListener); }
	/**
	 * login goes through registerThirdParty, and bind goes through bindThirdParty with the
	 * account-update URL.
	 */
	public void login(LoginType type, LoginAccount account, LoginProgressListener listener) { registerThirdParty(type, account, listener); }
	public void bind(LoginType type, LoginAccount account, LoginProgressListener listener) { bindThirdParty(type, account, listener); }
	public void saveAccountForType(LoginAccount newAccount, LoginType type) { saveBinding(newAccount, type); }
	// video-cloud sign (MVS) and photo-cloud sign (WXYT); the avatar goes to the photo cloud
	public void requestVideoKey(Listener listener) { fetchConfig(listener); }
	/**
	 * Cover key and avatar upload both go to fetchSecondaryConfig, so they share the same request
	 * and handler.
	 */
	public void requestCoverKey(Listener listener) { fetchSecondaryConfig(listener); }
	public void uploadAvatar(Listener listener) { fetchSecondaryConfig(listener); }
	
	/**
	 * Sends the manager's current account, which registerThirdParty does not read for the
	 * anonymous type.
	 */
	public void registerAnonymous(LoginProgressListener loginListener) {
		registerThirdParty(LoginType.ANONYMOUS,account,loginListener);	 	
	}

	/**
	 * The URL comes from buildTokenRefreshUrl. The listener may be null, as refreshUserInfo
	 * passes, and is given to both the success and error handlers.
	 */
	public void fetchUserInfo(final SessionListener userInfoListener) {
		GsonRequest<UserInfoRequest> loginInfoRequest = new GsonRequest<UserInfoRequest>(RequestUrls.buildTokenRefreshUrl(),
				UserInfoRequest.class,
				new SessionUserInfoResponseListener(this, userInfoListener),
				new SessionUserInfoErrorListener(this, userInfoListener));
		RequestManager.getInstance().addRequest(loginInfoRequest);    
	}

	/**
	 * Token refresh with no original request to hand to the error listener.
	 */
	public void refreshAccount(AccountListener listener){
		refreshToken(null, listener);
	}

	// LogoutListeners hear onLogout, the Listener kinds (SessionListener, AccountListener) hear onResult(1)
	public void addSessionListener(Object listener) {
		// Callers must pass a LogoutListener or a Listener, because notifyListeners casts any
		// other entry to Listener and would throw ClassCastException.
		if (!sessionListeners.contains(listener)) {
			sessionListeners.add(listener);
		}
	}

	
	/**
	 * Chooses a path from the stored tokens. If both are empty, the guest session is rebuilt; if
	 * the rebuilt account still has no access token, a guest is registered and user info is
	 * fetched on progress. Otherwise an anonymous account refreshes with
	 * SessionRefreshResultHandler, and any other type uses SessionLoginResultHandler. Example: a
	 * PHONE account holding only a refresh token skips the reset and goes to the login handler.
	 */
	public void checkLogin(BindListener listener) {

		boolean requestInfo = true;

		// While a refresh is in progress, the call is dropped and the listener never hears back.
		if (refreshing){
			return;
		}
		// Both tokens must be empty to count as logged out; either one alone keeps the current
		// session.
		if (TextUtils.isEmpty(account.getAccessToken()) && TextUtils.isEmpty(account.getRefreshToken())) {
			requestInfo = false;
		}

		// no stored tokens: start over with a fresh anonymous session
		if(!requestInfo){
			// Rebuilds the account and wipes the preferences, so every branch below reads the new
			// guest account.
			createAnonymousSession();
			if (TextUtils.isEmpty(account.getAccessToken())) {
				// first start: no guest credentials stored yet, so register a guest (v2_002), then load its user info
				final BindListener bindListener = listener;
				// The progress callback fetches user info whatever type, what and result values it
				// receives, so a failed registration also leads to a fetch.
				registerAnonymous(new LoginProgressListener() {
					public void onProgress(LoginType type, LoginAccount guest, int what, int result) {
						fetchUserInfo(new SessionRefreshResultHandler(SessionManager.this, bindListener));
					}
				});
				return;
			}
		}

		// The !requestInfo part sends a rebuilt guest with a stored token down the refresh path,
		// even though its type is already ANONYMOUS.
		if (account.getLoginType() == LoginType.ANONYMOUS || !requestInfo) {
			fetchUserInfo(new SessionRefreshResultHandler(this, listener));
		} else{
			fetchUserInfo(new SessionLoginResultHandler(this, listener));
		}	
	}

	public void setStatusListener(ShareResultListener listener) {
		this.statusListener = listener;
	}

	/**
	 * Order matters: saveAccount copies the base fields first, then saveAccountByType stores the
	 * binding for the account's own type.
	 */
	public void updateAccount(LoginAccount account) {
		saveAccount(account);
		saveAccountByType(account);
	}

	/**
	 * Passes the exception to the single login callback; with none set, it is lost.
	 */
	public void notifyError(Exception e){
		if (loginListener != null) {
			loginListener.onLoginError(e);
		}
	}

	/**
	 * An empty or null sign is ignored. Otherwise it is set on ThirdPartyKeys.scopeList and stored
	 * under KEY_MVS_SIGN so loadAppSecrets can restore it on a later start; with no preferences
	 * available, the static field is not set either.
	 */
	public void setMvsSign(String sign){

		if(!TextUtils.isEmpty(sign)){
			SharedPreferences preferences = VidgoApplication.getInstance().getSharedPreferences("session", Context.MODE_PRIVATE);
			if (preferences != null) {
				Editor edit = preferences.edit();
				com.beltazo.tourvids.thirdparty.api.ThirdPartyKeys.scopeList = sign;
				edit.putString("KEY_MVS_SIGN",sign);
				edit.commit();
			}
		}
	}

	/**
	 * Here the String parameter named account hides the account field, and it is the value passed
	 * to both the URL builder and the response listener.
	 */
	public void loginWithCredentials(String account, String password, LoginProgressListener loginListener){
		String url = RequestUrls.buildPhoneLoginUrl(account,password);
		GsonRequest<Request> loginInfoRequest = new GsonRequest<Request>(url,
				Request.class, 
				new SessionPhoneLoginResponseListener(this, account, loginListener), 
				new SessionPhoneLoginErrorListener(this, loginListener));
		RequestManager.getInstance().add(loginInfoRequest);
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}


	/**
	 * Runs its body only once: it builds a default anonymous account, restores the stored login
	 * over it, loads the stored sign values and initialises CloudManager. restoreAccount must
	 * follow the default setup, because a stored anonymous type leaves that default in place.
	 */
	public void initialize(){

		if (!initialized ){
			//default credential
			account = new LoginAccount(LoginType.ANONYMOUS);
			account.setNickname(LoginType.ANONYMOUS.getDescription());
			account.setRegistered(false);
			//restore to last credential
			restoreAccount();
			loadAppSecrets();
			CloudManager.getInstance().init();
		}

		initialized = true;

	}

	/**
	 * Same shape as fetchConfig but uses the token-notice URL and a different response handler.
	 */
	public void fetchSecondaryConfig(final Listener listener){
		HttpRequest.send(new SessionSignResponseCallback(this, listener),RequestUrls.buildTokenNoticeUrl());
	}

	/**
	 * Uses the account-update URL built from the given account's user id, nickname and head url;
	 * account must be non-null.
	 */
	public void bindThirdParty(LoginType type,final LoginAccount account,LoginProgressListener loginListener){
		GsonRequest<Request> loginInfoRequest = new GsonRequest<Request>(RequestUrls.buildAccountUpdateUrl(type, 
			account.getUserId(), account.getNickname(),account.getHeadUrl()),
			Request.class, 
			new SessionAuthResponseListener(this,account,type,loginListener), 
			new SessionLoginErrorListener(this,loginListener,type));
		RequestManager.getInstance().add(loginInfoRequest);
	}

	/**
	 * Removing an object that was never added does nothing.
	 */
	public void removeSessionListener(Object listener) {
		if(sessionListeners.contains(listener)){
			sessionListeners.remove(listener);
		}
	}

	/**
	 * Mirrors setMvsSign but writes ThirdPartyKeys.packageName and the KEY_WXYT_SIGN key.
	 */
	public void setWxytSign(String sign) {
		if(!TextUtils.isEmpty(sign)){
			SharedPreferences preferences = VidgoApplication.getInstance().getSharedPreferences("session", Context.MODE_PRIVATE);
			if (preferences != null) {
				Editor edit = preferences.edit();
				com.beltazo.tourvids.thirdparty.api.ThirdPartyKeys.packageName = sign;
				edit.putString("KEY_WXYT_SIGN",sign);
				edit.commit();
			}
		}
	}

	/**
	 * True only for the ANONYMOUS login type; needsLogin returns the same value.
	 */
	public boolean isAnonymous() {
		return account.getLoginType() == LoginType.ANONYMOUS;
	}

	/**
	 * Returns the live account, not a copy, so changes made by the caller affect the session.
	 */
	public LoginAccount getAccount() {
		return account;
	}

	/**
	 * Aliases of the accessors below; isWeiboBound reports the Sina blog binding.
	 */
	public LoginAccount getUserInfo() { return account; }
	public LoginAccount getLoginAccount() { return account; }
	public boolean needsLogin() { return isAnonymous(); }
	public int getBoundAccountCount() { return countBoundAccounts(); }
	public boolean isWechatBound() { return account.isWechatBound(); }
	public boolean isWeiboBound() { return isSinaBlogBound(); }

	public UserStats getUserStats() {
		return userStats;
	}
	
	/**
	 * Null until setActivityInfo(ActivityInfo) runs, usually through a successful applyUserInfo.
	 */
	public ActivityInfo getActivityInfo() {
		return activityInfo;
	}

	/**
	 * Iterates a HashSet, so the call order is not defined. A listener that adds or removes
	 * listeners during its callback makes the iteration throw ConcurrentModificationException.
	 */
	public void notifyListeners() {
		for(Object listener : sessionListeners) {
			if (listener instanceof LogoutListener) ((LogoutListener) listener).onLogout();
			else ((Listener) listener).onResult(1);
		}
	}
	
	public String[] getMtdWhiteList() {
		return mtdWhiteList;
	}

	/**
	 * Copies five stored strings into static ThirdPartyKeys fields, using an empty string when a
	 * key is missing. createAnonymousSession clears the whole preferences file, so after it these
	 * read empty until the sign setters run again.
	 */
	public void loadAppSecrets() {
		SharedPreferences preferences = VidgoApplication.getInstance().getSharedPreferences("session", Context.MODE_PRIVATE);
		if (preferences != null) {
			String appSecret8 = preferences.getString("KEY_APP_SECRET_WECHAT", "");
			ThirdPartyKeys.redirectUrl = appSecret8;
			

			String appSecret7 = preferences.getString("KEY_APP_SECRET_QQ", "");
			ThirdPartyKeys.appSecret = appSecret7;
			

			String appSecret5 = preferences.getString("KEY_APP_SECRET_WEIBO", "");
			ThirdPartyKeys.appKey = appSecret5;
			
			String sign = preferences.getString("KEY_MVS_SIGN", "");
			ThirdPartyKeys.scopeList = sign;
			
			String sign2 = preferences.getString("KEY_WXYT_SIGN", "");
			ThirdPartyKeys.packageName = sign2;
			
		}
	}


	/**
	 * Fetches user info with a null listener, so the handlers have no caller to report to.
	 */
	public void refreshUserInfo() {		
		fetchUserInfo(null);		
	}

	/**
	 * Sets each provider's bound flag from whether its stored id is non-empty, then loads ids,
	 * nicknames and head urls into the account. Example: id_qq holding a value and id_fb empty
	 * gives qqBound true and facebookBound false.
	 */
	public void restoreLoginFlags() {
		SharedPreferences preferences = VidgoApplication.getInstance().getSharedPreferences("session", Context.MODE_PRIVATE);
		if (preferences != null ) {

			String id = preferences.getString("id_phone", "");
			account.setPhoneBound(!TextUtils.isEmpty(id));

			id = preferences.getString("id_qq", "");
			account.setQqBound(!TextUtils.isEmpty(id));

			id = preferences.getString("id_sinablog", "");
			account.setSinaBlogBound(!TextUtils.isEmpty(id));
			
			id = preferences.getString("id_wechat", "");
			account.setWechatBound(!TextUtils.isEmpty(id));
			
			id = preferences.getString("id_fb", "");
			account.setFacebookBound(!TextUtils.isEmpty(id));
			
			id = preferences.getString("id_wechat", "");
			String nickanme= preferences.getString("nickanme_wechat", "");	
			String headUrl = preferences.getString("head_url_wechat", "");			
			account.setWechatId(id);
			account.setWechatNickname(nickanme);
			account.setWechatHeadUrl(headUrl);
			
			id = preferences.getString("id_qq", "");
			nickanme= preferences.getString("nickanme_qq", "");	
			headUrl = preferences.getString("head_url_qq", "");			
			account.setQqId(id);
			account.setQqNickname(nickanme);
			account.setQqHeadUrl(headUrl);
			
			id = preferences.getString("id_sinablog", "");
			nickanme= preferences.getString("nickanme_sinablog", "");	
			headUrl = preferences.getString("head_url_sinablog", "");			
			account.setSinaBlogId(id);
			account.setSinaBlogNickname(nickanme);
			account.setSinaBlogHeadUrl(headUrl);
			
			id = preferences.getString("id_phone", "");
			nickanme= preferences.getString("nickanme_phone", "");	
			headUrl = preferences.getString("head_url_phone", "");			
			account.setPhoneId(id);
			account.setPhoneNickname(nickanme);
			account.setPhoneHeadUrl(headUrl);
			
			id = preferences.getString("id_fb", "");
			nickanme= preferences.getString("nickanme_fb", "");	
			account.setFacebookId(id);
			account.setFacebookNickname(nickanme);
			
			String gender = preferences.getString("gender", "");
			account.setGender(gender);
		}
	}

	public boolean isRegistered(){
		return account.isRegistered();
	}

	public boolean isQqBound(){
		return account.isQqBound();
	}
	public boolean isPhoneBound(){
		return account.isPhoneBound();
	}
	public boolean isSinaBlogBound(){
		return account.isSinaBlogBound();
	}
	public boolean isFacebookBound(){
		return account.isFacebookBound();
	}
	
	/**
	 * Counts the five bound flags, giving a result from 0 to 5; WeChat and phone bound with the
	 * rest unbound returns 2.
	 */
	public int countBoundAccounts() {
		int res = 0;
		if (isWechatBound()) {
			res+=1;
		}
		if (isQqBound()) {
			res+=1;
		}
		if (isPhoneBound()) {
			res+=1;
		}
		if (isSinaBlogBound()) {
			res+=1;
		}
		if (isFacebookBound()) {
			res+=1;
		}
		return res;
	}

	/**
	 * Starts a new guest account and keeps the old user id as its uuid. The tokens and user id
	 * come from the new account's anonymous getters. The whole preferences file is then cleared
	 * and only the guest values are written back. Finally the stats are reset, listeners are
	 * notified and refreshing is cleared.
	 */
	public void createAnonymousSession() {

		// Must be read before the field is replaced on the next line, or the previous user id
		// would be lost.
		String uuid = account.getUserId();
		account = new LoginAccount(LoginType.ANONYMOUS);
		account.setUuid(uuid);
		account.setDeviceId(DeviceUtil.getDeviceId());
		account.setNickname("Tourvids");
		account.setRegistered(true);
		
		account.setAccessToken(account.getAnonymousToken());
		account.setRefreshToken(account.getAnonymousRefreshToken());
		account.setExpiredTime(account.getAnonymousExpiredTime());
		account.setUserId(account.getAnonymousUserId());
		
		SharedPreferences preferences = VidgoApplication.getInstance().getSharedPreferences("session", Context.MODE_PRIVATE);
		if (preferences != null) {
			Editor edit = preferences.edit();
			// SharedPreferences applies clear before the puts in the same commit, so bindings,
			// login fields and stored signs are all removed while the guest keys written below
			// remain.
			edit.clear();
			edit.putString("anonymous_access_token",account.getAccessToken());
			edit.putString("anonymous_refresh_token",account.getRefreshToken());
			edit.putString("anonymous_expired_time",account.getExpiredTime());
			edit.putString("anonymous_user_id",account.getUserId());
			edit.putBoolean("register", true);
			edit.commit();
		}
		userStats.reset();
		// Runs after userStats.reset, so listeners already see the cleared counts.
		notifyListeners();
		// Cleared here so the next checkLogin call is not dropped by its refreshing guard.
		refreshing = false;

		SysInfoManager.getInstance().clearAll();

	}

	public boolean isRefreshing() {
		return refreshing;
	}

}
