/*
 * A singleton that returns a new UploadSession on every call. Each one is built from whatever
 * account SessionManager holds at that moment.
 */
package com.beltazo.tourvids.share;

import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.thirdparty.UploadSession;

public class ShareSessionManager {

    private static final ShareSessionManager instance = new ShareSessionManager();

    public static ShareSessionManager getInstance() {
        return instance;
    }

    public UploadSession getUploadSession() {
        return new UploadSession(SessionManager.getInstance().getAccount());
    }
}
