/*
 * A singleton that builds a new ShareConfig for SessionManager's current account on each call,
 * without caching it. getConfig and getShareConfig return equivalent configs.
 */
package com.beltazo.tourvids.share;

import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.thirdparty.ShareConfig;

public class ShareManager {

    private static final ShareManager instance = new ShareManager();

    public static ShareManager getInstance() {
        return instance;
    }

    public ShareConfig getShareConfig() {
        return new ShareConfig(SessionManager.getInstance().getAccount());
    }

    public ShareConfig getConfig() {
        return getShareConfig();
    }
}
