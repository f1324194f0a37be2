/*
 * Session listener that AccessCheckCallback registers after a denied access check. Whatever status
 * the session reports, it ends the check with (-1, -1) on the original callback.
 */
package com.beltazo.tourvids.map.data;

import com.beltazo.tourvids.session.interfaces.AccountListener;

class SessionRetryCallback implements AccountListener{
    final AccessCheckCallback accessCheck;

    SessionRetryCallback(AccessCheckCallback accessCheck){
        this.accessCheck=accessCheck;
    }
    @Override
    public void onResult(int status) {
        if (accessCheck.callback != null)
        {
            accessCheck.callback.onResult(-1, -1);
        }
    }
}
