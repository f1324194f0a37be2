/*
 * Lists the login methods, each with a numeric index and a lowercase label; the index comes from
 * the constructor, not the ordinal, so FACEBOOK is 6 although its ordinal is 5.
 */
package com.beltazo.tourvids.session.interfaces;

public enum LoginType {
    ANONYMOUS(0, "guid"), PHONE(1, "phone"), QQ(2, "qq"), WECHAT(3, "wechat"),
    SINABLOG(4, "sinablog"), FACEBOOK(6, "facebook");

    private int mIndex;
    private String mDescription;

    LoginType(int index, String des) {
        mIndex = index;
        mDescription = des;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getIndex() {
        return mIndex;
    }
}
