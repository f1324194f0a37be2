package com.beltazo.tourvids.share;

import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.session.interfaces.AccountListener;

public class ShareRequestManager {

    private static final ShareRequestManager instance = new ShareRequestManager();

    public static ShareRequestManager getInstance() {
        return instance;
    }

    // renews the session's token; the listener hears the server's status (1 = ok)
    public void fetchSession(AccountListener listener) {
        SessionManager.getInstance().refreshAccount(listener);
    }
}
