package com.beltazo.tourvids.callback;

public interface SysInfoCallback {
    void onSysInfo(int what, int extra);
}
