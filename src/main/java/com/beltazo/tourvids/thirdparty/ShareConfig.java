/*
 * Wraps a LoginAccount and exposes its login type and user id under two names each. getCategory
 * and getType return the same value, as do getFolder and getValue. UploadSession builds on this
 * class.
 */
package com.beltazo.tourvids.thirdparty;

import com.beltazo.tourvids.session.interfaces.LoginType;

// where the signed-in user's shared files go: "/<login type>/<user id>/<file>"
public class ShareConfig {

    final LoginAccount account;

    public ShareConfig(LoginAccount account) {
        this.account = account;
    }

    public LoginType getCategory() {
        return account.getLoginType();
    }

    public LoginType getType() {
        return getCategory();
    }

    public String getFolder() {
        return account.getUserId();
    }

    public String getValue() {
        return getFolder();
    }
}
