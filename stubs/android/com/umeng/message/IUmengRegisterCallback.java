// Stand-in for the Umeng push 2.x SDK (com.umeng.message): IUmengRegisterCallback, told the device token once registered.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
