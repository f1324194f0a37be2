/*
 * Callback that reports a result code with a plain array of RemoteMedia.
 */
package com.beltazo.tourvids.callback;

import com.beltazo.tourvids.beans.RemoteMedia;

public interface MediaCallback {
    void onResult(int resultCode, RemoteMedia[] remoteMediaList);
}
