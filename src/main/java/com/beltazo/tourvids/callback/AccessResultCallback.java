package com.beltazo.tourvids.callback;

public interface AccessResultCallback {
    void onAccessResult(int code, int publicLimit);
}
