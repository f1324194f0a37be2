package com.beltazo.tourvids.callback;

import com.beltazo.tourvids.beans.RemoteMedia;

public interface MediaCallback {
    void onMedia(int resultCode, RemoteMedia[] remoteMediaList);
}
