package com.beltazo.tourvids.thirdparty;

import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.thirdparty.api.ThirdPartyKeys;

// the session an upload runs under: the account's token and the video-cloud sign
public class UploadSession extends ShareConfig {

    public UploadSession(LoginAccount account) {
        super(account);
    }

    public String getSessionToken() {
        return account.getAccessToken();
    }

    // marks the user's media in the media store's tags
    public String getTag() {
        return getPlatform().getDescription() + ":" + getUserId();
    }

    public String getUploadSign() {
        return ThirdPartyKeys.scopeList;
    }

    public LoginType getPlatform() {
        return getCategory();
    }

    public String getUserId() {
        return getFolder();
    }

    public boolean isLoggedIn() {
        return account.getLoginType() != LoginType.ANONYMOUS && account.getAccessToken() != null && account.getAccessToken().length() > 0;
    }
}
