/*
 * Callback with one no-argument hook, onNetworkRetry, that carries no result data.
 */
package com.beltazo.tourvids.callback;

public interface CommentsLoadListener {
    void onNetworkRetry();
}
