/*
 * Callback that reports onMapLoaded with a result code and an integer page type.
 */
package com.beltazo.tourvids.callback;

public interface MapLoadCallback {
    void onMapLoaded(int resultCode, int pageType);
}
