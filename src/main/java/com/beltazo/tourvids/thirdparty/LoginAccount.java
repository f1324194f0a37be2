/*
 * Holds one user's login identity, tokens and profile data for a single LoginType. The QQ and
 * Weibo listeners fill it from provider responses, and session code reads it back. Most setters
 * return this so calls can be chained; the rest return void. Several accessors share storage: the
 * location accessors use userId, setUuid also writes clientId, setUserInfoLoaded writes loggedIn,
 * and four setters all replace followedIds. The anonymous-credential getters read shared
 * preferences rather than fields.
 */
package com.beltazo.tourvids.thirdparty;

import com.beltazo.tourvids.session.interfaces.LoginType;

public class LoginAccount {

	/**
	 * Set by the constructor; toString dereferences it, so a null type makes toString throw a
	 * NullPointerException.
	 */
	private LoginType loginType;

	/**
	 * Every string here except source starts as null, and its getter returns null until the
	 * matching setter runs.
	 */
	private String userId, authCode, sessionKey,
			nickname, source,
			title, content, summary, imageUrl, coverUrl, thumbUrl, shareUrl, pageUrl,
			expireAt, scope,
			
			city,headUrl, country, gender, birthday, phone, openId,state, redirectUrl,
			clientId;

	/**
	 * Java defaults these flags to false until a setter changes them.
	 */
	private boolean vip, verified, bound, followed, synced, active;
	/**
	 * setTags stores the caller's array itself and getTags hands the same reference back, so
	 * changes to that array show through this account.
	 */
	private int[] tags;
	private int id;
	/**
	 * setUserInfoLoaded writes this flag too, so isLoggedIn reports whichever of the two setters
	 * ran last.
	 */
	private boolean loggedIn;
	
	/**
	 * The token and expiry setters for these fields return void, so they cannot be chained like
	 * the builder-style setters.
	 */
	private String accessToken,
			refreshToken,
			expiredTime,
			location,
			figureUrl,
			avatarUrl;
			
	/**
	 * source starts with a fixed label; the QQ listener later replaces it with the user's nickname
	 * through setSource.
	 */
	public LoginAccount(LoginType loginType) {
		this.loginType = loginType;
		source = "Musemage";
	}
	
	/**
	 * Returning this allows chained setup, for example new
	 * LoginAccount(type).setAuthCode(code).setClientId(id).setState(s).
	 */
	public LoginAccount setAuthCode(String authCode) {
		this.authCode = authCode;
		return this;
	}

	public boolean isActive() {
		return active;
	}

	public LoginAccount setClientId(String clientId) {
		this.clientId = clientId;
		return this;
	}

	/**
	 * Named for a URI but returns the redirectUrl field, which setRedirectUri fills.
	 */
	public String getRedirectUri() {
		return redirectUrl;
	}

	public String getOpenId() {
		return openId;
	}

	public String getPhone() {
		return phone;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public int[] getTags() {
		return tags;
	}

	public String getClientId() {
		return clientId;
	}

	public LoginAccount setId(int id) {
		this.id = id;
		return this;
	}

	public LoginAccount setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
		return this;
	}

	public LoginAccount setTags(int[] tags) {
		this.tags = tags;
		return this;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setLoginType(LoginType loginType) {
		this.loginType = loginType;
	}
	
	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public LoginAccount setExpireAt(String expireAt) {
		this.expireAt = expireAt;
		return this;
	}

	public LoginAccount setFollowed(boolean followed) {
		this.followed = followed;
		return this;
	}

	public String getExpireAt() {
		return expireAt;
	}

	public LoginAccount setScope(String scope) {
		this.scope = scope;
		return this;
	}

	public LoginAccount setVerified(boolean verified) {
		this.verified = verified;
		return this;
	}

	public String getScope() {
		return scope;
	}

	public LoginType getLoginType() {
		return loginType;
	}

	public LoginAccount setVip(boolean vip) {
		this.vip = vip;
		return this;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public LoginAccount setBound(boolean bound) {
		this.bound = bound;
		return this;
	}

	public String getUserId() {
		return userId;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public LoginAccount setSynced(boolean synced) {
		this.synced = synced;
		return this;
	}

	public String getSource() {
		return source;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public LoginAccount setActive(boolean active) {
		this.active = active;
		return this;
	}

	public String getNickname() {
		return nickname;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setFigureUrl(String figureUrl) {
		this.figureUrl = figureUrl;
	}

	public String getContent() {
		return content;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public LoginAccount setContent(String content) {
		this.content = content;
		return this;
	}

	public String getSummary() {
		return summary;
	}

	public String getImageUrl() {
		return imageUrl;
	}
 
	public LoginAccount setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
		return this;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}
	
	public LoginAccount setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
		return this;
	}
	
	public LoginAccount setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
		return this;
	}
	
	public String getAccessToken() {
		return accessToken;
	}

	public LoginAccount setSummary(String summary) {
		this.summary = summary;
		return this;
	}

	public String getRefreshToken() {
		return refreshToken;
	}
	
	public LoginAccount setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
		return this;
	}

	public String getExpiredTime() {
		return expiredTime;
	}

	public LoginAccount setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
		return this;
	}

	/**
	 * Returns userId, not the location field, so after setUserId("42") this gives "42".
	 */
	public String getLocation() {
		return userId;
	}

	public int getId() {
		return id;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getTitle() {
		return title;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public void setExpiredTime(String expiredTime) {
		this.expiredTime = expiredTime;
	}

	public boolean isFollowed() {
		return followed;
	}

	public boolean isVerified() {
		return verified;
	}

	/**
	 * Overwrites userId, so setUserId and setLocation replace each other's value and the last call
	 * wins.
	 */
	public void setLocation(String location) {
		this.userId = location;
	}

	public LoginAccount setTitle(String title) {
		this.title = title;
		return this;
	}


	public boolean isVip() {
		return vip;
	}

	public boolean isBound() {
		return bound;
	}
	
	public LoginAccount setState(String state) {
		this.state = state;
		return this;
	}
	
	public boolean isSynced() {
		return synced;
	}

	public LoginAccount setRedirectUri(String redirectUrl) {
		this.redirectUrl = redirectUrl;
		return this;
	}
	
	// the phone-login code keeps the server's user id in location
	private boolean registered, phoneBound, qqBound, wechatBound, sinaBlogBound, facebookBound;
	/**
	 * Per-provider copies kept beside the generic nickname and headUrl; the QQ and Weibo listeners
	 * fill both the generic field and their own provider field.
	 */
	private String uuid, deviceId, phoneId, phoneNickname, phoneHeadUrl, qqId, qqNickname, qqHeadUrl, wechatId, wechatNickname,
			wechatHeadUrl, sinaBlogId, sinaBlogNickname, sinaBlogHeadUrl, facebookId, facebookNickname;
	/**
	 * One array behind four setter names and two getter names, so a write through any of them is
	 * visible through both getters.
	 */
	private int[] followedIds;

	public String getGender() { return gender; }
	public boolean isRegistered() { return registered; }
	public void setRegistered(boolean registered) { this.registered = registered; }
	/**
	 * Shares the loggedIn flag with setLoggedIn rather than keeping separate state.
	 */
	public void setUserInfoLoaded(boolean userInfoLoaded) { loggedIn = userInfoLoaded; }
	/**
	 * Also replaces clientId, so getClientId returns the uuid until a later setClientId call
	 * changes it.
	 */
	public void setUuid(String uuid) { this.uuid = uuid; clientId = uuid; }
	public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
	public int[] getFollowedIds() { return followedIds; }
	public void setFollowedIds(int[] ids) { followedIds = ids; }
	public int[] getFollowIds() { return followedIds; }
	public void setFollowIds(int[] ids) { followedIds = ids; }
	public void saveFollowIds(int[] ids) { followedIds = ids; }
	public void setConcernIdList(int[] ids) { followedIds = ids; }

	// the anonymous credentials that SessionManager keeps in the "session" preferences
	private static String anonymous(String key) {
		// Reads the preference on every call without caching, and a missing key gives an empty
		// string rather than null.
		return com.beltazo.tourvids.VidgoApplication.getInstance().getSharedPreferences("session", android.content.Context.MODE_PRIVATE).getString(key, "");
	}
	/**
	 * These values have no setters in this class and come only from the preferences read above.
	 */
	public String getAnonymousToken() { return anonymous("anonymous_access_token"); }
	public String getAnonymousRefreshToken() { return anonymous("anonymous_refresh_token"); }
	public String getAnonymousExpiredTime() { return anonymous("anonymous_expired_time"); }
	public String getAnonymousUserId() { return anonymous("anonymous_user_id"); }

	public boolean isPhoneBound() { return phoneBound; }
	public void setPhoneBound(boolean b) { phoneBound = b; }
	public boolean isQqBound() { return qqBound; }
	public void setQqBound(boolean b) { qqBound = b; }
	public boolean isWechatBound() { return wechatBound; }
	public void setWechatBound(boolean b) { wechatBound = b; }
	public boolean isSinaBlogBound() { return sinaBlogBound; }
	public void setSinaBlogBound(boolean b) { sinaBlogBound = b; }
	public boolean isFacebookBound() { return facebookBound; }
	public void setFacebookBound(boolean b) { facebookBound = b; }
	public String getPhoneId() { return phoneId; }
	public void setPhoneId(String s) { phoneId = s; }
	public String getPhoneNickname() { return phoneNickname; }
	public void setPhoneNickname(String s) { phoneNickname = s; }
	public String getPhoneHeadUrl() { return phoneHeadUrl; }
	public void setPhoneHeadUrl(String s) { phoneHeadUrl = s; }
	public String getQqId() { return qqId; }
	public void setQqId(String s) { qqId = s; }
	public String getQqNickname() { return qqNickname; }
	public void setQqNickname(String s) { qqNickname = s; }
	public String getQqHeadUrl() { return qqHeadUrl; }
	public void setQqHeadUrl(String s) { qqHeadUrl = s; }
	public String getWechatId() { return wechatId; }
	public void setWechatId(String s) { wechatId = s; }
	public String getWechatNickname() { return wechatNickname; }
	public void setWechatNickname(String s) { wechatNickname = s; }
	public String getWechatHeadUrl() { return wechatHeadUrl; }
	public void setWechatHeadUrl(String s) { wechatHeadUrl = s; }
	public String getSinaBlogId() { return sinaBlogId; }
	public void setSinaBlogId(String s) { sinaBlogId = s; }
	public String getSinaBlogNickname() { return sinaBlogNickname; }
	/**
	 * Another name for getSinaBlogNickname that returns the same field.
	 */
	public String getWeiboNickname() { return sinaBlogNickname; }
	public void setSinaBlogNickname(String s) { sinaBlogNickname = s; }
	public String getSinaBlogHeadUrl() { return sinaBlogHeadUrl; }
	public void setSinaBlogHeadUrl(String s) { sinaBlogHeadUrl = s; }
	public String getFacebookId() { return facebookId; }
	public void setFacebookId(String s) { facebookId = s; }
	public String getFacebookNickname() { return facebookNickname; }
	public void setFacebookNickname(String s) { facebookNickname = s; }

	@Override
	public String toString() {
		// Produces "userId, source, headUrl, description"; null strings appear as the text "null".
		return userId +", "+source+", "+headUrl+", "+loginType.getDescription();
	}
}
