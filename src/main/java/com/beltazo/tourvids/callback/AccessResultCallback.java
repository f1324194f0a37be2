/*
 * Single-method callback that delivers a result code together with an integer named publicLimit.
 */
package com.beltazo.tourvids.callback;

public interface AccessResultCallback {
    void onResult(int code, int publicLimit);
}
