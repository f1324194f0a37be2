/*
 * Callback that passes two integers, what and extra, and nothing else.
 */
package com.beltazo.tourvids.callback;

public interface SysInfoCallback {
    void onResult(int what, int extra);
}
