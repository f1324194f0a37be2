package com.beltazo.tourvids.callback;

public interface MapLoadCallback {
    void onMapLoad(int resultCode, int pageType);
}
