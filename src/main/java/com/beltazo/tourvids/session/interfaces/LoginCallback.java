/*
 * Receives a login's outcome: success with type and account, an exception, or a per-type status
 * flag.
 */
package com.beltazo.tourvids.session.interfaces;

import com.beltazo.tourvids.thirdparty.LoginAccount;

public interface LoginCallback {
    void onLoginSuccess(LoginType type, LoginAccount account);
    void onLoginError(Exception e);
    void onLoginStatus(LoginType type, boolean success);
}
