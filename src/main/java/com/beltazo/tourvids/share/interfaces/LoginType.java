/*
 * Defines the supported login methods, each pairing a fixed numeric index with a lowercase
 * description string.
 */
package com.beltazo.tourvids.share.interfaces;

public enum LoginType {
    ANONYMOUS(0, "guid"), // 游客

    ACCOUNT(1, "account"), // 普通账号

    QQ(2, "qq"), // QQ联合登录

    WECHAT(3, "wechat"), // 微信联合登录

    SINABLOG(4, "sinablog"); // 新浪联合登录

    /**
     * Indexes 0 to 4 follow declaration order but are set explicitly, so reordering constants does
     * not change them.
     */
    private int mIndex;
    private String mDescription;

    private LoginType(int index, String desc) {
        this.mIndex = index;
        this.mDescription = desc;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getIndex() {
        return mIndex;
    }

}
