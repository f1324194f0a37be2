package com.beltazo.tourvids.thirdparty;

import com.beltazo.tourvids.session.interfaces.LoginType;

public class LoginAccount {

	private LoginType loginType;

	private String userId, authCode, sessionKey,
			nickname, source,
			title, content, summary, imageUrl, coverUrl, thumbUrl, shareUrl, pageUrl,
			expireAt, scope,
			
			city,province, country, gender, birthday, phone, openId,state, redirectUrl,
			clientId;

	private boolean vip, verified, bound, followed, synced, active;
	private int[] tags;
	private int level;
	private boolean loggedIn;
	
	private String accessToken,
			screenName,
			signature,
			location,
			figureUrl,
			avatarUrl;
			
	public LoginAccount(LoginType loginType) {
		this.loginType = loginType;
		source = "Musemage";
	}
	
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

	public LoginAccount setLevel(int level) {
		this.level = level;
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

	public String getProvince() {
		return province;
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

	public void setProvince(String province) {
		this.province = province;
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

	public String getScreenName() {
		return screenName;
	}
	
	public LoginAccount setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
		return this;
	}

	public String getSignature() {
		return signature;
	}

	public LoginAccount setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
		return this;
	}

	public String getLocation() {
		return location;
	}

	public int getLevel() {
		return level;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getTitle() {
		return title;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public boolean isFollowed() {
		return followed;
	}

	public boolean isVerified() {
		return verified;
	}

	public void setLocation(String location) {
		this.location = location;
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
	
	@Override
	public String toString() {
		return userId +", "+source+", "+province+", "+loginType.getDescription();
	}
}
