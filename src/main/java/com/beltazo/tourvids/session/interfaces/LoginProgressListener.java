/*
 * Single callback reporting login progress for a type and account, with two integer codes.
 */
package com.beltazo.tourvids.session.interfaces;

import com.beltazo.tourvids.thirdparty.LoginAccount;

public interface LoginProgressListener {
    void onProgress(LoginType type, LoginAccount account, int what, int arg1);
}
