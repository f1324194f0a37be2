/*
 * Base callback with one onResult(int code) method, which ActionCallback, DataCallback and others
 * extend without adding methods.
 */
package com.beltazo.tourvids.callback;

public interface Listener {
    void onResult(int code);
}
